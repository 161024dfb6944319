// Stand-in for NetEase's camera capturer (com.netease.vcloud.video.capture.CameraVideoCapturer).
// There is no camera here: startCapture reports the camera opening, and frames come only from
// whoever plays the device, through deliverFrame (the first one is reported as the first frame).
package com.netease.vcloud.video.capture;

import android.graphics.SurfaceTexture;

public class CameraVideoCapturer {
    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    public interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(int cameraId);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    /** receives each captured frame (NV21 bytes) */
    public interface FrameObserver {
        void onFrameCaptured(CaptureConfig config, byte[] data, int length, int rotation, int facing);
    }

    public final int cameraId;
    public final CameraEventsHandler eventsHandler;
    public final FrameObserver observer;
    public CaptureConfig format;
    public SurfaceTexture cameraTexture;
    public boolean capturing;
    public boolean firstFrameSeen;

    public CameraVideoCapturer(int cameraId, CameraEventsHandler eventsHandler, FrameObserver observer) {
        this.cameraId = cameraId;
        this.eventsHandler = eventsHandler;
        this.observer = observer;
    }

    public void startCapture(int width, int height, int framerate) {
        format = new CaptureConfig(width, height);
        cameraTexture = new SurfaceTexture(0);
        capturing = true;
        eventsHandler.onCameraOpening(cameraId);
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        format = new CaptureConfig(width, height);
    }

    public SurfaceTexture getCameraTexture() {
        return cameraTexture;
    }

    /** the device side: hands one frame of the current format to the observer */
    public void deliverFrame(byte[] nv21) {
        if (!capturing) {
            return;
        }
        if (!firstFrameSeen) {
            firstFrameSeen = true;
            eventsHandler.onFirstFrameAvailable();
        }
        observer.onFrameCaptured(format, nv21, nv21.length, 0, cameraId);
    }
}
