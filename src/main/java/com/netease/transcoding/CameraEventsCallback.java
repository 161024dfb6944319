/*
 * Forwards camera capturer events to the VideoManager's event sink, which is cast to
 * MediaRecordImpl. Errors are passed on. The first available frame marks recording as started and
 * posts message 4. Freeze, opening and close events are ignored.
 */
package com.netease.transcoding;

import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.capture.CameraVideoCapturer;

public class CameraEventsCallback implements CameraVideoCapturer.CameraEventsHandler {
    public final VideoManager manager;

    public CameraEventsCallback(VideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCameraError(String errorDescription) {
        // Events that arrive before an event sink is set are dropped.
        if (manager.eventSink != null) {
            ((MediaRecordImpl) manager.eventSink).onCameraError(errorDescription);
        }
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
    }

    @Override
    public void onCameraOpening(int cameraId) {
    }

    @Override
    public void onFirstFrameAvailable() {
        LogUtil.instance().i("VideoManager", "VideoCapturer onFirstFrameAvailable");
        if (manager.eventSink != null) {
            MediaRecordImpl recordImpl = (MediaRecordImpl) manager.eventSink;
            // Set before message 4 (the preview-finished message in the log text) is posted.
            recordImpl.started = true;
            LogUtil.instance().i("MediaRecordImpl", "onCameraOpened MSG_START_PREVIEW_FINISHED");
            recordImpl.sendMessage(4, null);
        }
    }

    @Override
    public void onCameraClosed() {
    }
}
