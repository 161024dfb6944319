package com.netease.transcoding.record;

/**
 * 接收 MediaRecordImpl 的消息码（-1..9，见 MediaRecordImpl）和附带的对象。
 */
public interface MessageHandler {
    void handleMessage(int what, Object obj);
}
