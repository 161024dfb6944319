/* Stand-in for NetEase avchatkit (com.netease.nim.avchatkit, the NIM demo UI kit, not served): drives the NIM stand-in. */
package com.netease.nim.avchatkit.module;

import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Call-timeout observers. No timeout is raised here: a call has no network to time out on. */
public class AVChatTimeoutObserver {
    private static final AVChatTimeoutObserver INSTANCE = new AVChatTimeoutObserver();
    private final List<Observer<Integer>> observers = new CopyOnWriteArrayList<>();

    public static AVChatTimeoutObserver getInstance() {
        return INSTANCE;
    }

    public void observeTimeoutNotification(Observer<Integer> observer, boolean register, boolean isIncoming) {
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
