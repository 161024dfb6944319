package com.netease.transcoding.record;

/**
 * 录制时应用给出的音频回调，随 Recorder 交给录制引擎。
 */
public interface AudioCallback {
}
