/*
 * Turns a quality preset into capture parameters and derives the bitrate from frame size and frame
 * rate.
 */
package com.netease.transcoding;

import android.os.Build;

import com.netease.transcoding.record.MediaRecord;

public class VideoParaFactory {
    /**
     * Static and changed in place, so once it is lowered to 20 it stays 20 for every later call in
     * the process.
     */
    public static int defaultFps = 30;
    public static int computeBitrate(MediaRecord.VideoPara videoPara) {
        int size = videoPara.getWidth() * videoPara.getHeight();
        // The bitrate is 0.15 per pixel per frame: 1280x720 at 30 fps gives 921600 * 30 * 15 / 100
        // = 4147200.
        int bitrate = size * videoPara.getFps() * 15 / 100;
        return bitrate;
    }

    public static MediaRecord.VideoPara createVideoPara(MediaRecord.VideoQuality quality, boolean isFullScreen) {
        // One specific device model gets a lower default frame rate.
        if (Build.MODEL.equals("Redmi Note 4X")) {
            defaultFps = 20;
        }
        MediaRecord.VideoPara videoPara = new MediaRecord.VideoPara();
        // quality levels in declaration order of VideoQuality
        switch (quality.ordinal()) {
            case 0: {
                videoPara.setFps(defaultFps);
                videoPara.setWidth(480);
                // The lowest preset uses 480x270 in full screen and 480x360 otherwise.
                if (!isFullScreen) {
                    videoPara.setHeight(360);
                } else {
                    videoPara.setHeight(270);
                }
            }
            break;
            case 1: {
                videoPara.setFps(defaultFps);
                videoPara.setWidth(640);
                if (isFullScreen) {
                    videoPara.setHeight(360);
                } else {
                    videoPara.setHeight(480);
                }
            }
            break;
            case 3: {
                videoPara.setFps(defaultFps);
                videoPara.setWidth(1280);
                videoPara.setHeight(720);
            }
            break;
            case 2: {
                videoPara.setFps(defaultFps);
                videoPara.setWidth(960);
                videoPara.setHeight(540);
            }
            break;
            default:
                // An unmatched ordinal returns before any size, rate or bitrate is set here.
                return videoPara;
        }

        videoPara.setBitrate(computeBitrate(videoPara));
        return videoPara;
    }
}
