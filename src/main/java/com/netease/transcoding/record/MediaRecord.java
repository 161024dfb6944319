/*
 * Groups plain value types for recording: a quality enum; VideoPara with width, height, frame rate
 * and bitrate; and MediaRecordPara with the app key, the Android Context and the MessageHandler
 * that receives messages. The classes only hold values behind getters and setters and check
 * nothing, so unset ints stay 0 and unset references stay null.
 */
package com.netease.transcoding.record;

import android.content.Context;

/**
 * 录制的参数类型：MediaRecordImpl 的构造参数、预览/录制的视频参数和画质档位。
 */
public class MediaRecord {

    /** 画质档位，按声明顺序从低到高（见 VideoParaFactory） */
    public enum VideoQuality { LOW, MEDIUM, HIGH, SUPER_HIGH }

    public static class VideoPara {
        private int width;
        private int height;
        private int fps;
        private int bitrate;

        public int getWidth() { return width; }

        public void setWidth(int width) { this.width = width; }

        public int getHeight() { return height; }

        public void setHeight(int height) { this.height = height; }

        public int getFps() { return fps; }

        public void setFps(int fps) { this.fps = fps; }

        public int getBitrate() { return bitrate; }

        public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    }

    public static class MediaRecordPara {
        private String appKey;
        private Context context;
        private MessageHandler messageHandler;

        public String getAppKey() { return appKey; }

        public void setAppKey(String appKey) { this.appKey = appKey; }

        public Context getContext() { return context; }

        public void setContext(Context context) { this.context = context; }

        public MessageHandler getMessageHandler() { return messageHandler; }

        public void setMessageHandler(MessageHandler messageHandler) { this.messageHandler = messageHandler; }
    }
}
