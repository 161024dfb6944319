/*
 * Processes one captured camera frame. It stores the configured size on the VideoManager, updates
 * the camera SurfaceTexture and copies its transform matrix, and lets the frame-rate controller
 * drop the frame. Otherwise it passes the raw bytes to the video callback to get a texture id.
 * Unless frames are still being skipped after a camera switch, it then draws that texture, shows
 * it in the preview view and pushes it to the Recorder frame sink. Each way out of run notifies
 * frameLock, so a thread waiting on it is released whether the frame was dropped, skipped or used.
 */
package com.netease.transcoding;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.netease.transcoding.record.VideoCallback;
import com.netease.vcloud.video.capture.CaptureConfig;
import com.netease.vcloud.video.render.NeteaseView;

public class CaptureFrameTask implements Runnable {
    public final VideoFrameProcessor owner;
    public final CaptureConfig config;
    public final byte[] data;
    public final int frameLength;
    public final int rotation;
    public final boolean mirrored;
    public final int facing;

    public CaptureFrameTask(VideoFrameProcessor owner, CaptureConfig config, byte[] data, int length, int rotation, int facing, boolean mirrored) {
        this.owner = owner;
        this.config = config;
        this.data = data;
        this.frameLength = length;
        this.rotation = rotation;
        this.facing = facing;
        this.mirrored = mirrored;
    }

    public void run() {
        int tempWidth = this.config.width;
        int tempHeight = this.config.height;
        owner.manager.frameWidth = tempWidth;
        owner.manager.frameHeight = tempHeight;
        // Called only after frameWidth and frameHeight hold this frame's size, together with the
        // current scale mode.
        VideoManager.updateFrameSize(owner.manager, owner.manager.scaleMode);
        SurfaceTexture st = owner.manager.capturer.getCameraTexture();
        // If the texture update fails, the transform matrix keeps its previous values and the
        // frame is still processed.
        try {
            st.updateTexImage();
            st.getTransformMatrix(owner.manager.transformMatrix);
        } catch (Exception ex) {
            // keep processing even if the texture could not be updated
        }
        owner.manager.frameRateController.updateIncomingFrame();
        if (owner.manager.frameRateController.dropFrame()){
            synchronized (owner.manager.frameLock) {
                owner.manager.frameLock.notify();
            }
            return;
        }
        VideoCallback videoCallback = owner.manager.videoCallback;
        int processedFrame = videoCallback.onVideoCapture(this.data, this.frameLength, this.config.width, this.config.height, this.rotation);
        // Blocks until the GL commands issued by the callback have finished, before the texture is
        // drawn or handed to the recorder.
        GLES20.glFinish();
        // Frames that are skipped here have already been through onVideoCapture.
        if (owner.manager.framesToSkip > 0) {
            owner.manager.framesToSkip--;
            synchronized (owner.manager.frameLock) {
                owner.manager.frameLock.notify();
            }
            return;
        }
        VideoManager.drawFrame(owner.manager, processedFrame, owner.manager.outputWidth, owner.manager.outputHeight, this.rotation, this.facing, this.mirrored);
        NeteaseView previewView = owner.manager.previewView;
        if (previewView != null) {
            previewView.draw(processedFrame, owner.manager.transformMatrix, tempWidth, tempHeight);
        }
        if (owner.manager.frameSink != null) {
            ((Recorder) owner.manager.frameSink).pushFrame(processedFrame, st.getTimestamp(), owner.manager.transformMatrix);
        }
        synchronized (owner.manager.frameLock) {
            owner.manager.frameLock.notify();
        }
    }
}
