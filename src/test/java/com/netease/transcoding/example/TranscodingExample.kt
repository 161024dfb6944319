/*
 * Runs the media library's main uses in one test and prints what each step gives instead of
 * asserting: recording behind a licence check, a mosaic stroke, a sepia filter and playback of two
 * clips. The licence server lives only around record(), and its URL is passed in through a system
 * property. Each step builds its own views from the application context. NATIVE graphics mode
 * makes the printed pixel values come from real drawing.
 */
package com.netease.transcoding.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.netease.transcoding.ImageFilter
import com.netease.transcoding.ImageMosaic
import com.netease.transcoding.MediaRecordImpl
import com.netease.transcoding.SysMediaPlayer
import com.netease.transcoding.image.mosaic.MosaicView
import com.netease.transcoding.record.MediaRecord
import com.netease.transcoding.record.MessageHandler
import com.netease.transcoding.record.VideoCallback
import com.netease.vcloud.video.effect.VideoEffect
import com.netease.vcloud.video.render.NeteaseView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stub.licence.LicenceServer

/**
 * What an app does with the media library, run under Robolectric (see README): record, mosaic,
 * filter, play. The camera, the media files and the licence server are stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TranscodingExample {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        val licence = LicenceServer()
        // Unlike MediaRecordImplTest, which sets the VerifyManager singleton, this passes the URL
        // through a system property.
        System.setProperty("transcoding.verify.url", licence.url())
        try {
            record()
        } finally {
            licence.stop()
        }
        mosaic()
        filter()
        play()
    }

    private fun record() {
        println("== record")
        val para = MediaRecord.MediaRecordPara().apply {
            appKey = "my-app-key"
            setContext(this@TranscodingExample.context)
            messageHandler = MessageHandler { what, obj -> println("message $what: $obj") }
        }
        val record = MediaRecordImpl(para)
        record.videoCallback = VideoCallback { _, _, _, _, _ -> 1 }
        val preview = NeteaseView(context)
        println("preview 320x240 (too small)")
        // The printed labels expect this call and the next to be refused, at 320x240 and at 40
        // fps. Quality HIGH then starts the preview.
        record.startPreview(preview, true, MediaRecord.VideoPara().apply { width = 320; height = 240; fps = 20; bitrate = 500000 })
        println("preview 640x480 at 40 fps (too fast)")
        record.startPreview(preview, true, MediaRecord.VideoPara().apply { width = 640; height = 480; fps = 40; bitrate = 500000 })
        println("preview at quality HIGH")
        record.startPreviewByQuality(preview, true, MediaRecord.VideoQuality.HIGH, false)
        // One 960x540 frame in a 4:2:0 layout, at 1.5 bytes per pixel.
        record.videoManager.capturer.deliverFrame(ByteArray(960 * 540 * 3 / 2))
        // Idling delivers anything the preview and the frame posted to the main looper before
        // recording starts.
        shadowOf(Looper.getMainLooper()).idle()
        println("start recording")
        // Any refusal shows only as a printed message, and nothing here fails the test on it.
        record.startRecord(context.cacheDir.path + "/video/out.mp4")
        shadowOf(Looper.getMainLooper()).idle()
        // Resources are released whether or not recording started.
        record.releaseResources()
    }

    /**
     * Red 2x, green 2y and a fixed blue 120 give each pixel a known color, so (57, 57) is #727278.
     */
    private fun gradient() = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
        for (x in 0 until 100) for (y in 0 until 100) setPixel(x, y, Color.rgb(x * 2, y * 2, 120))
    }

    /**
     * Masks off alpha so only RGB prints, as six hex digits; opaque red gives #FF0000.
     */
    private fun hex(color: Int) = String.format("#%06X", color and 0xFFFFFF)

    private fun mosaic() {
        println("== mosaic")
        val view = MosaicView(context)
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 100, 100)
        val mosaic = ImageMosaic()
        // Mosaic size 20, against 3 in ImageMosaicTest.
        mosaic.init(view, gradient(), 20)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 55f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80f, 55f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80f, 55f, 0))
        val shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // (57, 57) lies near the stroke at y 55 and is printed beside its gradient color #727278.
        // (57, 10), far from the stroke, would stay #721478.
        println("stroke across y=55: pixel (57,57) ${hex(shown.getPixel(57, 57))}, was ${hex(gradient().getPixel(57, 57))}; " +
                "pixel (57,10) untouched ${hex(shown.getPixel(57, 10))}")
    }

    private fun filter() {
        println("== filter")
        val source = gradient()
        val filter = ImageFilter(context, source, NeteaseView(context))
        filter.setFilterType(VideoEffect.FilterType.SEPIA)
        // Level 1, where ImageFilterTest uses 0.5 for a half blend.
        filter.setFilterLevel(1f)
        val result = filter.getResultBitmap()
        // (50, 50) starts as #646478: red 100, green 100, blue 120.
        println("sepia: pixel (50,50) ${hex(source.getPixel(50, 50))} -> ${hex(result.getPixel(50, 50))}")
    }

    private fun play() {
        println("== player")
        val files = arrayOf("/sdcard/clip1.mp4", "/sdcard/clip2.mp4")
        // Each clip is registered with the shadows as 1280x720 video of 3000 ms before the player
        // opens it.
        for (file in files) {
            val source = DataSource.toDataSource(file)
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
            ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(3000, 0))
        }
        val player = SysMediaPlayer()
        println("init: " + player.init(context, files, NeteaseView(context)))
        println("start: " + player.start())
        shadowOf(Looper.getMainLooper()).idle()
        println("playing ${player.files[player.fileIndex]}: ${player.mediaPlayer.isPlaying}")
        player.setBrightness(0.2f)
        player.pause()
        println("paused, playing: ${player.mediaPlayer.isPlaying}")
        player.resume()
        println("resumed, playing: ${player.mediaPlayer.isPlaying}")
        // Fires the completion listener as though the first clip ended. After idling, the printed
        // line shows which clip is current and whether it plays.
        shadowOf(player.mediaPlayer).invokeCompletionListener()
        shadowOf(Looper.getMainLooper()).idle()
        println("after the first clip ends: ${player.files[player.fileIndex]}, playing: ${player.mediaPlayer.isPlaying}")
        // stop and then unInit, the same order as in SysMediaPlayerTest.
        player.stop()
        player.unInit()
        println("stopped")
    }
}
