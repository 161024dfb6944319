/*
 * Moves a multi-file playlist on to the next file when the current one finishes, and wraps to the
 * first file after the last. The restart goes through prepareAsync, so PreparedListener starts the
 * new file.
 */
package com.netease.transcoding;

import android.media.MediaPlayer;

import com.netease.transcoding.util.LogUtil;

public class CompletionListener implements MediaPlayer.OnCompletionListener{
    public final SysMediaPlayer player;

    public CompletionListener(SysMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // A single file loops inside the player, so only lists of two or more are stepped
            // here. With three files, index 2 becomes 3 and wraps to 0.
            if (player.files != null && player.files.length > 1) {
                player.fileIndex++;

                if (player.fileIndex >= player.files.length) {
                    player.fileIndex = 0;
                }

                // stop and reset put the player back in the idle state, which setDataSource needs.
                mp.stop();
                mp.reset();
                LogUtil.instance().i("MediaPlayerSysImpl", "onCompletion play next: " + player.files[player.fileIndex]);
                mp.setDataSource(player.files[player.fileIndex]);
                player.mediaPlayer.prepareAsync();
            }

        } catch (Exception e) {
            LogUtil.instance().e("MediaPlayerSysImpl", "onCompletion failed", e);
        }
    }
}
