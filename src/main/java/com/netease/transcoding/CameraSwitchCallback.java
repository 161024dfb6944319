/*
 * Handles the results of a camera switch. On success it tells the event sink, if one is set, which
 * camera now faces the user, and makes the VideoManager discard the next four frames. A failure is
 * only logged.
 */
package com.netease.transcoding;

import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.capture.CameraVideoCapturer;

public class CameraSwitchCallback implements CameraVideoCapturer.CameraSwitchHandler {
    public final VideoManager manager;

    public CameraSwitchCallback(VideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        if (manager.eventSink != null) {
            ((MediaRecordImpl) manager.eventSink).onCameraSwitchDone(isFrontCamera);
        }
        // CaptureFrameTask counts this down once per frame and returns before drawing, previewing
        // or recording while it is above zero.
        manager.framesToSkip = 4;
        LogUtil.instance().i("VideoManager", "switchCamera done isFrontCamera: " + isFrontCamera);
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
        LogUtil.instance().i("VideoManager", "switchCamera error: " + errorDescription);
    }
}
