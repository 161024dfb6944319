/*
 * Headset listener given to HeadsetMonitor; it only holds its MediaRecordImpl owner.
 */
package com.netease.transcoding;

public class MusicCallbackAdapter implements HeadsetMonitor.HeadsetListener {
    public final MediaRecordImpl owner;

    public MusicCallbackAdapter(MediaRecordImpl owner) {
        this.owner = owner;
    }
}
