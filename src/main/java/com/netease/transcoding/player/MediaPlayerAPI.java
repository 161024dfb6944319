/*
 * Declares a video player with picture adjustment. init takes the files and the NeteaseView that
 * shows them, and init and start report success as booleans. pause and resume control playback.
 * The set methods change volume and the picture's brightness, saturation, contrast, hue and
 * sharpen.
 */
package com.netease.transcoding.player;

import android.content.Context;

import com.netease.vcloud.video.render.NeteaseView;

/**
 * 带画面调节的视频播放：init 给出文件列表和显示的 view，然后 start，最后 stop 或 unInit。
 */
public abstract class MediaPlayerAPI {
    public abstract boolean init(Context context, String[] files, NeteaseView videoView);

    public abstract boolean start();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void unInit();

    public abstract void setVolume(float volume);

    public abstract void setBrightness(float value);

    public abstract void setSaturation(float value);

    public abstract void setContrast(float value);

    public abstract void setHue(float value);

    public abstract void setSharpen(float value);
}
