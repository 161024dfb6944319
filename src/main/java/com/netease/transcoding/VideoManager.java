package com.netease.transcoding;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.transcoding.record.VideoCallback;
import com.netease.vcloud.video.capture.CameraVideoCapturer;
import com.netease.vcloud.video.render.NeteaseView;

/**
 * Camera preview: owns the capturer and the GL thread that every captured frame is handled on
 * (CaptureFrameTask), and hands frames to the preview view and the recorder (frameSink).
 */
public class VideoManager {
    /** Keeps at most the capture frame rate: frames coming sooner than 0.9 of its interval drop. */
    public static class FrameRateController {
        public long intervalNanos;
        public long incomingNanos;
        public long lastKeptNanos;

        public void updateIncomingFrame() {
            incomingNanos = SystemClock.elapsedRealtimeNanos();
        }

        public boolean dropFrame() {
            if (intervalNanos > 0 && lastKeptNanos != 0 && incomingNanos - lastKeptNanos < intervalNanos * 9 / 10) {
                return true;
            }
            lastKeptNanos = incomingNanos;
            return false;
        }
    }

    public final Context context;
    public final boolean isFrontMirror;
    public final VideoCallback videoCallback;
    public final Handler handler;
    public final CameraVideoCapturer capturer;
    public final FrameRateController frameRateController = new FrameRateController();
    public final Object frameLock = new Object();
    public final float[] transformMatrix = new float[16];

    public EventSink eventSink;
    public FrameSink frameSink;
    public NeteaseView previewView;
    public int framesToSkip;
    public int captureWidth, captureHeight;
    public int frameWidth, frameHeight;
    public int outputWidth, outputHeight;
    /** 0 keeps the camera frame size, else the capture format's size is output */
    public int scaleMode;

    public VideoManager(Context context, boolean isFrontMirror, VideoCallback videoCallback, int cameraId) {
        this.context = context;
        this.isFrontMirror = isFrontMirror;
        this.videoCallback = videoCallback;
        HandlerThread glThread = new HandlerThread("VideoManager");
        glThread.start();
        handler = new Handler(glThread.getLooper());
        capturer = new CameraVideoCapturer(cameraId, new CameraEventsCallback(this), new VideoFrameProcessor(this));
    }

    public void setCaptureFormat(int width, int height, int fps) {
        captureWidth = width;
        captureHeight = height;
        frameRateController.intervalNanos = fps > 0 ? 1000000000L / fps : 0;
    }

    public void attachView(NeteaseView view) {
        previewView = view;
        if (view != null) {
            view.setUseTexture();
        }
    }

    public static void updateFrameSize(VideoManager manager, int scaleMode) {
        if (scaleMode == 0 || manager.captureWidth == 0) {
            manager.outputWidth = manager.frameWidth;
            manager.outputHeight = manager.frameHeight;
        } else {
            manager.outputWidth = manager.captureWidth;
            manager.outputHeight = manager.captureHeight;
        }
    }

    /**
     * Sets the output viewport; a front camera (facing 1) with mirroring on is flipped left to right
     * in the transform that the preview and the recorder draw with.
     */
    public static void drawFrame(VideoManager manager, int texture, int width, int height, int rotation, int facing, boolean mirrored) {
        GLES20.glViewport(0, 0, width, height);
        if (facing == 1 && mirrored) {
            Matrix.translateM(manager.transformMatrix, 0, 1, 0, 0);
            Matrix.scaleM(manager.transformMatrix, 0, -1, 1, 1);
        }
    }
}
