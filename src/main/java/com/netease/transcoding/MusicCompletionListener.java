package com.netease.transcoding;

import android.media.MediaPlayer;

/**
 * On completion, restarts the player and the decoder together only when looping is on; otherwise
 * the music ends.
 */
public class MusicCompletionListener implements MediaPlayer.OnCompletionListener{
    public final MusicPlayer player;

    public MusicCompletionListener(MusicPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player.looping) {
            mp.start();
            if (player.decoder != null) {
                player.decoder.restart();
            }
        }
    }
}
