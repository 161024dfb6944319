/*
 * Frame sink that feeds camera textures into a RecordCallbacks engine, which writes to the output
 * path. startRecording creates the engine. pushFrame runs once per frame: when the engine reports
 * status 2 it prepares the encoder on the current EGL context, and while it reports status 1 it
 * hands over the texture and timestamp. stop ends recording and drops both the engine and the
 * audio callback.
 */
package com.netease.transcoding;

import android.opengl.EGL14;

import com.netease.transcoding.record.AudioCallback;
import com.netease.transcoding.util.LogUtil;

import java.io.File;

public class Recorder implements FrameSink {
    public RecordCallbacks engine;
    public String outputPath;
    public int width;
    public int height;
    public int frameRate;
    public int bitRate;
    public RecordCallbacks.Callback2 callback;
    public AudioCallback audioCallback;
    public boolean headsetOn;

    public Recorder(String outputPath, AudioCallback audioCallback) {
        this.outputPath = outputPath;
        // Creates the directories in the output path during construction; the result is ignored.
        createDirs(null, this.outputPath);
        this.audioCallback = audioCallback;
    }

    public void setMusicPlayer(MusicPlayer player) {
        LogUtil.instance().i("RecordImpl", "setMusicPlayer");
        if (engine != null) {
            engine.setMusicPlayer(player);
        }
    }

    public void setHeadsetOn(boolean on) {
        headsetOn = on;
    }

    public void startRecording(boolean hasAudio) {
        LogUtil.instance().i("RecordImpl", "start recording hasAudio: " + hasAudio);
        engine = new RecordCallbacks(hasAudio);
    }

    public void pushFrame(int externalTextureId, long timestamp, float[] mTransformMatrix) {
        if (engine != null && engine.hasStatus(2)) {
            File file = new File(outputPath);
            // Uses the calling thread's current EGL context, so pushFrame has to run on the GL
            // thread that owns the texture.
            RecordCallbacks.OutputConfig config = new RecordCallbacks.OutputConfig(file, width, height, frameRate, bitRate, EGL14.eglGetCurrentContext(), timestamp, audioCallback);
            engine.prepareEncoder(config);
            engine.recordCallback = callback;

        }
        if (engine != null && engine.hasStatus(1)) {
            engine.setTextureId(externalTextureId);
            engine.frameAvailable(mTransformMatrix, timestamp);
        }
    }

    public void stop() {
        LogUtil.instance().i("RecordImpl", "call stop recording status: 1");
        if (engine != null && engine.hasStatus(1)) {
            LogUtil.instance().i("RecordImpl", "start stop recording");
            engine.stopRecording();
            engine = null;
        }

        audioCallback = null;
    }

    public void setPaused(boolean paused) {
        if (engine != null) {
            if (engine.audioRecorder != null) {
                engine.audioRecorder.setPaused(paused);
            } else {
                // If the engine has no audio recorder yet, the pause state is kept on the engine
                // as pendingPaused.
                engine.pendingPaused = paused;
            }
        }
    }

    public void setCallback(RecordCallbacks.Callback2 callback) {
        this.callback = callback;
        // Clearing the callback also detaches it from an existing engine. A non-null callback
        // reaches the engine only when pushFrame prepares the encoder.
        if (this.callback == null && engine !=null) {
            engine.recordCallback = null;
        }
    }

    /**
     * Creates one directory for each slash-terminated segment, one segment per call. For
     * /a/b/out.mp4 the leading slash is removed and a, then a/b, are made; out.mp4 has no slash,
     * so that call returns false. The top-level call returns true even so, because recursive
     * results are ignored. A failed mkdir stops the descent.
     */
    public final boolean createDirs(File pre, String path) {
        int firstSp = path.indexOf("/");
        if (firstSp == -1) {
            return false;
        }
        if (firstSp == 0) {

            path = path.substring(firstSp + 1, path.length());
            firstSp = path.indexOf("/");
        }

        String dirName = path.substring(0, firstSp);
        File cur;
        if (pre == null) {
            cur = new File(dirName);

        } else {
            cur = new File(pre.getPath() + "/" + dirName);
        }
        if (!cur.exists()) {
            if (!cur.mkdir()) {
                return false;
            }
        }
        if (firstSp < path.length() -1) {
            createDirs(cur, path.substring(firstSp + 1, path.length()));
        }
        return true;
    }


}
