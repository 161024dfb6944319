/*
 * Calls MediaRecordImpl's preview and record methods against a local LicenceServer and collects
 * every message its handler gets, in order. Two previews with rejected parameters each give
 * message 2. A preview by quality and one delivered frame follow. startRecord makes a single
 * request to the licence server, is refused with -1 and leaves no recorder.
 */
package com.netease.transcoding

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.netease.transcoding.record.MediaRecord
import com.netease.transcoding.record.MessageHandler
import com.netease.transcoding.record.VideoCallback
import com.netease.vcloud.video.render.NeteaseView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.licence.LicenceServer

/** Recording is set up, its parameters checked, and startRecord is refused by the licence check. */
@RunWith(RobolectricTestRunner::class)
class MediaRecordImplTest {
    private val server = LicenceServer()

    @After
    fun stopServer() = server.stop()

    @Test
    fun previewChecksParametersAndRecordingIsRefusedByTheLicenceCheck() {
        val context = RuntimeEnvironment.getApplication()
        val messages = mutableListOf<Pair<Int, Any?>>()
        val para = MediaRecord.MediaRecordPara().apply {
            appKey = "app-key-under-test"
            setContext(context)
            messageHandler = MessageHandler { what, obj -> messages.add(what to obj) }
        }
        // The shared singleton is pointed at the local server, whose request count is checked
        // below.
        VerifyManager.SingletonHolder.INSTANCE.verifyUrl = server.url()
        val record = MediaRecordImpl(para)
        // The callback returns 7, which the view must later report as its lastTexture after the
        // frame.
        record.videoCallback = VideoCallback { _, _, _, _, _ -> 7 }
        val view = NeteaseView(context)

        // The first call is refused at 320x240, and the second at 640x480 with 31 fps. Both give
        // the same illegal-videoPara message.
        record.startPreview(view, true, MediaRecord.VideoPara().apply { width = 320; height = 240; fps = 30; bitrate = 1 })
        record.startPreview(view, true, MediaRecord.VideoPara().apply { width = 640; height = 480; fps = 31; bitrate = 1 })
        record.startPreviewByQuality(view, true, MediaRecord.VideoQuality.HIGH, false)
        // 960 * 540 * 3 / 2 = 777600 bytes is one 960x540 frame in a 4:2:0 YUV layout, at 1.5
        // bytes per pixel.
        record.videoManager.capturer.deliverFrame(ByteArray(960 * 540 * 3 / 2))
        record.startRecord(context.cacheDir.path + "/out/video.mp4")
        // Idling the main looper delivers anything posted there before the message list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(
            2 to "startPreview failed because videoPara illegal",
            2 to "startPreview failed because videoPara illegal",
            4 to null,
            -1 to "appkey illegal"), messages)
        assertEquals(7, view.lastTexture)
        // One request reached the server, and with the key refused no recorder was made.
        assertEquals(1, server.requests)
        assertNull(record.recorder)
    }
}
