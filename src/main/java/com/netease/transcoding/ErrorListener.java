/*
 * Logs player errors. Returning false makes MediaPlayer call the completion listener, so
 * CompletionListener's move to the next file follows an error.
 */
package com.netease.transcoding;

import android.media.MediaPlayer;

import com.netease.transcoding.util.LogUtil;

public class ErrorListener implements MediaPlayer.OnErrorListener{
    public ErrorListener(SysMediaPlayer sysMediaPlayer){}

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtil.instance().e("MediaPlayerSysImpl", "onError  what: " + what + " extra: " + extra);
        return false;
    }
}
