/*
 * Plays a list of video files with Android's MediaPlayer and sends decoded frames into an
 * EffectSurfaceTexture, so brightness, saturation, contrast, hue and sharpen apply before display.
 * init checks every file and builds the effect surface. start creates a player on the current
 * file, and the listener classes carry it through prepare, start and the move to the next file.
 * unInit stops the player, then tears down the surface, effect and view in a fixed order.
 */
package com.netease.transcoding;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.netease.transcoding.player.MediaPlayerAPI;
import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.render.NeteaseView;

public class SysMediaPlayer extends MediaPlayerAPI {
    public MediaPlayer mediaPlayer;
    public EffectSurfaceTexture effectSurface;
    /**
     * Position in files of the clip now playing; CompletionListener advances it and unInit resets
     * it to 0.
     */
    public int fileIndex;
    public String[] files;

    @Override
    public boolean start() {

        LogUtil.instance().i("MediaPlayerSysImpl", "------------- start ------------");
        // Null before a successful init and after unInit.
        if (files == null) {
            LogUtil.instance().e("MediaPlayerSysImpl", "play failed because file parse error");
            return false;
        }

        // Each call builds a new player, and effectSurface must already exist from init.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(files[fileIndex]);
            // Decoded frames go to the SurfaceTexture, whose frame callback drives drawing on the
            // effect thread.
            mediaPlayer.setSurface(effectSurface.surface);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new PreparedListener(SysMediaPlayer.this));
            // A single file loops inside the player; longer lists are stepped by
            // CompletionListener instead.
            mediaPlayer.setLooping(files.length == 1);

            mediaPlayer.setOnCompletionListener(new CompletionListener(SysMediaPlayer.this));
            mediaPlayer.setOnErrorListener(new ErrorListener(SysMediaPlayer.this));
        } catch (Exception e) {
            LogUtil.instance().e("MediaPlayerSysImpl", "MediaPlayer exception", e);
            return false;
        }

        return true;
    }

    @Override
    public void pause() {
        LogUtil.instance().i("MediaPlayerSysImpl", "------------- pause ------------");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void resume() {
        LogUtil.instance().i("MediaPlayerSysImpl", "------------- resume ------------");
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void setVolume(float volume) {
        // Volume is only applied while playing; calls made while paused or before start have no
        // effect.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void stop() {
        LogUtil.instance().i("MediaPlayerSysImpl", "------------- stop ------------");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        // The player is released in any state and the field is cleared, so the next start must
        // build a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = null;
    }

    @Override
    public void unInit() {
        LogUtil.instance().i("MediaPlayerSysImpl", "------------- unInit ------------");
        // Playback stops first, so the player no longer writes into the surface being torn down.
        stop();

        if (effectSurface != null) {
            effectSurface.surface.release();
            effectSurface.surface = null;

            // Blocks until the effect has been released on its thread and that thread's looper has
            // quit; only then are the view and SurfaceTexture released.
            effectSurface.unInitEffect();
            if (effectSurface.view != null) {
                effectSurface.view.unInit();
                effectSurface.view = null;
            }

            effectSurface.surfaceTexture.release();
            effectSurface.surfaceTexture = null;
            effectSurface = null;
        }

        files = null;
        fileIndex = 0;
    }

    @Override
    public boolean init(Context context, String[] files, NeteaseView videoView) {

        LogUtil.instance().initLogFile(context, LogUtil.LogLevel.INFO);
        AbstractLog.init(LogUtil.instance());

        LogUtil.instance().i("MediaPlayerSysImpl", "------------- init ------------");
        if (context == null || files == null || videoView == null) {
            LogUtil.instance().e("MediaPlayerSysImpl", "context == null || files == null || view == null so init failed");
            return false;
        }

        for (String f : files) {
            MediaMetadata.MetaData metaData = new MediaMetadata().parse(f);

            if (metaData != null) {
                LogUtil.instance().i("MediaPlayerSysImpl", metaData.toString());
            }
            // A file is rejected if it has no video, a zero dimension, or more pixels than
            // 1920*1080 = 2073600. 2560x1440 (3686400) fails and 1080x1920 passes, and one bad
            // file fails the whole init.
            if (metaData == null || !metaData.hasVideo || metaData.width == 0 || metaData.height == 0 || (metaData.width * metaData.height > 1920 * 1080)) {
                LogUtil.instance().e("MediaPlayerSysImpl", "init failed because file parse error : " + f);
                return false;
            }
        }

        fileIndex = 0;
        // The list is stored only after every file has passed the check.
        this.files = files;

        // Building the surface starts its effect thread and GL texture, and start() later binds
        // them to the player.
        effectSurface = new EffectSurfaceTexture(videoView);

        return true;
    }


    @Override
    public void setBrightness(float value) {
        // Neutral values are applied too: 0 for brightness, hue and sharpen, 1 for saturation and
        // contrast. Passing a neutral value turns the effect off.
        if (effectSurface != null && effectSurface.effect != null) {
            effectSurface.effect.setBrightness(value);
        }
    }

    @Override
    public void setSaturation(float value) {
        // Like the other effect setters, this does nothing before the effect exists or after
        // unInit.
        if (effectSurface != null && effectSurface.effect != null) {
            effectSurface.effect.setSaturation(value);
        }
    }

    @Override
    public void setContrast(float value) {
        if (effectSurface != null && effectSurface.effect != null) {
            effectSurface.effect.setContrast(value);
        }
    }

    @Override
    public void setHue(float value) {
        if (effectSurface != null && effectSurface.effect != null) {
            effectSurface.effect.setHue(value);
        }
    }

    @Override
    public void setSharpen(float value) {
        if (effectSurface != null && effectSurface.effect != null) {
            effectSurface.effect.setSharpen(value);
        }
    }
}
