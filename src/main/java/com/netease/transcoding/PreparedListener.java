/*
 * Completes asynchronous preparation: stores the video size where frame drawing reads it, sizes
 * the view, and starts playback.
 */
package com.netease.transcoding;

import android.media.MediaPlayer;

import com.netease.transcoding.util.LogUtil;

public class PreparedListener implements MediaPlayer.OnPreparedListener{
    public final SysMediaPlayer player;

    public PreparedListener(SysMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            int width = mp.getVideoWidth();
            int height = mp.getVideoHeight();
            LogUtil.instance().i("MediaPlayerSysImpl", "onPrepared  width: " + width + " height: " +
                    height);
            // FrameDrawRunnable passes these to the effect and the view on every frame.
            player.effectSurface.videoWidth = width;
            player.effectSurface.videoHeight = height;

            if (player.effectSurface.view != null) {
                player.effectSurface.view.init(player.effectSurface.videoWidth, player.effectSurface.videoHeight);
            }

            // Any exception here is only logged, which leaves playback unstarted.
            player.mediaPlayer.start();
        } catch (Exception e) {
            LogUtil.instance().e("MediaPlayerSysImpl", "onPrepared failed", e);
        }
    }
}
