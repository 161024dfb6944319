/*
 * register keeps the context and listener in fields and registers a receiver for headset plug
 * broadcasts. Each broadcast goes to the recorder of the listener's owner, but only when the
 * listener is a MusicCallbackAdapter and that recorder exists. isHeadsetOn instead polls
 * AudioManager once.
 */
package com.netease.transcoding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Follows wired-headset plugging and tells the recorder of the registering MediaRecordImpl.
 */
public class HeadsetMonitor {
    /**
     * Marker type; the receiver casts it to MusicCallbackAdapter.
     */
    public interface HeadsetListener {
    }

    public BroadcastReceiver receiver;
    public Context context;
    public HeadsetListener listener;

    public boolean isHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // No AudioManager counts as no headset.
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    public void register(Context context, HeadsetListener headsetListener) {
        this.context = context;
        this.listener = headsetListener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // With any other listener type, broadcasts do nothing.
                if (listener instanceof MusicCallbackAdapter) {
                    Recorder recorder = ((MusicCallbackAdapter) listener).owner.recorder;
                    if (recorder != null) {
                        // state 1 means plugged in; a missing extra reads as 0, unplugged.
                        recorder.setHeadsetOn(intent.getIntExtra("state", 0) == 1);
                    }
                }
            }
        };
        // The plug broadcast is sticky, so the current state is delivered right after registering.
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
    }
}
