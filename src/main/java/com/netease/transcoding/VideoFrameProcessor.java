package com.netease.transcoding;

import com.netease.vcloud.video.capture.CameraVideoCapturer;
import com.netease.vcloud.video.capture.CaptureConfig;

/**
 * Takes each frame from the camera, hands it to the GL thread as a CaptureFrameTask and waits
 * (at most a second) until that frame has been handled.
 */
public class VideoFrameProcessor implements CameraVideoCapturer.FrameObserver {
    public final VideoManager manager;

    public VideoFrameProcessor(VideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFrameCaptured(CaptureConfig config, byte[] data, int length, int rotation, int facing) {
        synchronized (manager.frameLock) {
            manager.handler.post(new CaptureFrameTask(this, config, data, length, rotation, facing, manager.isFrontMirror));
            try {
                manager.frameLock.wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
