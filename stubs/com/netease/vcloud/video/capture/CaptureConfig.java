// Stand-in for NetEase's capture format (com.netease.vcloud.video.capture.CaptureConfig): the size
// of the frames the camera hands over.
package com.netease.vcloud.video.capture;

public class CaptureConfig {
    public int width;
    public int height;

    public CaptureConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
