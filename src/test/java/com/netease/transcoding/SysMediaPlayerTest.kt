/*
 * Plays a two-file list with SysMediaPlayer under Robolectric's media shadows. It checks isPlaying
 * after start, pause and resume, and that stop drops the player. Each path is registered with
 * metadata and media info first, since the shadows know only the sources added to them.
 */
package com.netease.transcoding

import android.media.MediaMetadataRetriever
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.netease.vcloud.video.render.NeteaseView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Playing a file list: start, pause, resume, stop. */
@RunWith(RobolectricTestRunner::class)
class SysMediaPlayerTest {
    /**
     * Registers the path as a video of the given size with ShadowMediaMetadataRetriever. It also
     * gives ShadowMediaPlayer a 2000 ms duration with no preparation delay.
     */
    private fun video(path: String, width: Int, height: Int) {
        val source = DataSource.toDataSource(path)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(2000, 0))
    }

    @Test
    fun startPauseResumeStop() {
        val context = RuntimeEnvironment.getApplication()
        video("/sdcard/a.mp4", 1280, 720)
        video("/sdcard/b.mp4", 1920, 1080)
        val player = SysMediaPlayer()

        assertTrue(player.init(context, arrayOf("/sdcard/a.mp4", "/sdcard/b.mp4"), NeteaseView(context)))
        assertTrue(player.start())
        // Preparation completes through the main looper, so the looper is idled before isPlaying
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.mediaPlayer.isPlaying)

        player.pause()
        assertFalse(player.mediaPlayer.isPlaying)
        player.resume()
        assertTrue(player.mediaPlayer.isPlaying)
        player.stop()
        // After stop the field is null, so unInit runs on a player already stopped.
        assertNull(player.mediaPlayer)
        player.unInit()
    }
}
