package com.netease.transcoding;

import android.media.MediaPlayer;

public class MusicErrorListener implements MediaPlayer.OnErrorListener{
    public final MusicPlayer player;

    public MusicErrorListener(MusicPlayer player) {
        this.player = player;
    }

    /**
     * Rewinds if the player is still playing, otherwise releases the failed player and decoder and
     * starts again. Returning false also triggers the completion listener of a player still held.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (player.player != null && player.player.isPlaying()) {
            player.player.seekTo(0);
        } else {
            mp.release();
            if (player.decoder != null) {
                player.decoder.stop();
            }
            player.start();
        }
        return false;
    }
}
