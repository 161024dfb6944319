/*
 * Holds the recording state that the GL thread and the stop path share. prepareEncoder stores the
 * output settings, creates the audio side when audio is on and moves status to 1. frameAvailable
 * counts frames and reports the start once, and stopRecording sets status 0, drops the audio side
 * and reports whether any frame arrived. status is volatile so that hasStatus on another thread
 * sees the latest value.
 */
package com.netease.transcoding;

import android.graphics.Bitmap;
import android.opengl.EGLContext;

import com.netease.transcoding.record.AudioCallback;

import java.io.File;

/**
 * The recording engine's state: 2 waits for the encoder to be prepared on the GL thread, 1 records
 * frames, 0 stopped. Encoding the frames to the file is the native codec's work, not done here.
 */
public class RecordCallbacks {
    public interface Callback2 {
        void onAudioNoPermission();

        void onCameraCapture(Bitmap bitmap);

        void onCameraError(String error);

        void onCameraNotSupportFlash();

        void onCameraSwitchDone(boolean frontCamera);

        void onStartSuccess();

        void onStopSuccess(boolean isSuccess);
    }

    public static class OutputConfig {
        public final File file;
        public final int width;
        public final int height;
        public final int frameRate;
        public final int bitRate;
        public final EGLContext eglContext;
        public final long firstTimestamp;
        public final AudioCallback audioCallback;

        public OutputConfig(File file, int width, int height, int frameRate, int bitRate, EGLContext eglContext, long firstTimestamp, AudioCallback audioCallback) {
            this.file = file;
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.bitRate = bitRate;
            this.eglContext = eglContext;
            this.firstTimestamp = firstTimestamp;
            this.audioCallback = audioCallback;
        }
    }

    /** Microphone side of a recording; pausing stops its samples from being kept. */
    public static class AudioRecorder {
        public volatile boolean paused;

        public void setPaused(boolean paused) {
            this.paused = paused;
        }
    }

    public final boolean hasAudio;
    public volatile int status = 2;
    public AudioRecorder audioRecorder;
    /**
     * A pause asked for before the audio side exists; prepareEncoder copies it into the new
     * AudioRecorder, so an early pause still applies.
     */
    public boolean pendingPaused;
    public Callback2 recordCallback;
    public OutputConfig config;
    public MusicPlayer musicPlayer;
    public int textureId;
    /**
     * Counted by frameAvailable; its value at stop decides the success flag passed to
     * onStopSuccess.
     */
    public long frameCount;

    public RecordCallbacks(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean hasStatus(int s) {
        return status == s;
    }

    public void prepareEncoder(OutputConfig config) {
        this.config = config;
        if (hasAudio) {
            audioRecorder = new AudioRecorder();
            audioRecorder.setPaused(pendingPaused);
        }
        status = 1;
    }

    public void setMusicPlayer(MusicPlayer player) {
        musicPlayer = player;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /** The first frame reports the start, as the callback is set just after prepareEncoder. */
    public void frameAvailable(float[] transformMatrix, long timestamp) {
        // The post-increment tests the old count, so only the first frame (count 0) can report the
        // start; if the callback is still null at that moment, the start is never reported,
        // because the count has already moved on.
        if (frameCount++ == 0 && recordCallback != null) {
            recordCallback.onStartSuccess();
        }
    }

    public void stopRecording() {
        status = 0;
        // Dropping the audio side means a later prepareEncoder builds a fresh one.
        audioRecorder = null;
        if (recordCallback != null) {
            // Success means at least one frame reached frameAvailable; a stop before any frame
            // reports false.
            recordCallback.onStopSuccess(frameCount > 0);
        }
    }
}
