package com.netease.transcoding.record;

/**
 * 每一帧摄像头画面先交给应用处理（如美颜），返回要显示和录制的纹理。
 */
public interface VideoCallback {
    /**
     * width, height and rotation describe the frame held in data.
     */
    int onVideoCapture(byte[] data, int length, int width, int height, int rotation);
}
