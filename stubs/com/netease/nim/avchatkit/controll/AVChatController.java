/* Stand-in for NetEase avchatkit (com.netease.nim.avchatkit, the NIM demo UI kit, not served): drives the NIM stand-in. */
package com.netease.nim.avchatkit.controll;

import android.content.Context;

import com.netease.nim.avchatkit.module.AVChatControllerCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.concurrent.atomic.AtomicBoolean;

/** One call: answers, places and ends it through AVChatManager. Camera and focus have no device here. */
public class AVChatController {
    public AtomicBoolean isCallEstablish = new AtomicBoolean(false);
    private AVChatData avChatData;
    private long timeBase = 0;

    public AVChatController(Context context, AVChatData avChatData) {
        this.avChatData = avChatData;
    }

    public AVChatData getAvChatData() {
        return avChatData;
    }

    public void setAvChatData(AVChatData avChatData) {
        this.avChatData = avChatData;
    }

    public long getTimeBase() {
        return timeBase;
    }

    public void setTimeBase(long timeBase) {
        this.timeBase = timeBase;
    }

    /** Answers the incoming call held in avChatData. */
    public void receive(AVChatType type, AVChatControllerCallback<Void> callback, boolean isFrontCamera) {
        if (avChatData != null && AVChatManager.getInstance().accept(avChatData.getChatId())) {
            isCallEstablish.set(true);
            callback.onSuccess(null);
        } else {
            callback.onFailed(-1, "no call to answer");
        }
    }

    public void doCalling(String account, AVChatType type, AVChatControllerCallback<AVChatData> callback,
                          String extra, boolean isFrontCamera) {
        avChatData = AVChatManager.getInstance().call(account, type, extra);
        callback.onSuccess(avChatData);
    }

    /** Ends the call on this side; type is the hang-up reason. */
    public void hangUp(int type) {
        if (avChatData != null) {
            AVChatManager.getInstance().hangUp(avChatData.getChatId());
        }
        onHangUp();
    }

    /** Clears the call state after a hang-up. */
    public void onHangUp() {
        isCallEstablish.set(false);
        timeBase = 0;
    }

    public void takeFocus(float x, float y) {
    }
}
