/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the only served version (3.2.0) lacks the members the code calls. */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The call host: keeps the observers and the current call, and delivers events to them on the
 * calling thread. There is no network peer: the far side of a call (the agent) is played by
 * the "stand-in only" methods, which a test or the launcher calls.
 */
public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private static final AtomicLong CHAT_IDS = new AtomicLong(1000);

    private final List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();

    private volatile AVChatData pendingCall;
    private volatile long currentChatId;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    private static <T> void observe(List<T> list, T observer, boolean register) {
        if (register) {
            if (!list.contains(observer)) list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingCallObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observe(stateObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        observe(calleeAckObservers, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        observe(controlObservers, observer, register);
    }

    /** The chat id of the call in progress, 0 when there is none. */
    public long getCurrentChatId() {
        return currentChatId;
    }

    /** Answers the pending call with this id: the caller is in the room already, so it joins. */
    public boolean accept(long chatId) {
        AVChatData call = pendingCall;
        if (call == null || call.getChatId() != chatId) {
            return false;
        }
        pendingCall = null;
        currentChatId = chatId;
        for (AVChatStateObserver observer : stateObservers) {
            observer.onJoinedChannel(200, null, null, 0);
            observer.onUserJoined(call.getAccount());
            observer.onCallEstablished();
        }
        return true;
    }

    /** Starts a call to an account; the callee's answer comes through the ack observers. */
    public AVChatData call(String account, AVChatType type, String extra) {
        AVChatData data = new AVChatData(account, CHAT_IDS.incrementAndGet(), type, extra);
        currentChatId = data.getChatId();
        return data;
    }

    /** Ends the call with this id on this side. */
    public void hangUp(long chatId) {
        if (currentChatId == chatId) currentChatId = 0;
        AVChatData call = pendingCall;
        if (call != null && call.getChatId() == chatId) pendingCall = null;
    }

    // ---- stand-in only: the far side of the call ----

    /**
     * The caller rings the callee. It is delivered only when the callee is the account logged
     * in. Returns the chat id, or 0 when nobody took the call.
     */
    public long placeIncomingCall(String caller, String callee, String extra) {
        String loggedIn = NIMClient.getService(AuthService.class).getLoggedInAccount();
        if (callee == null || !callee.equals(loggedIn) || incomingCallObservers.isEmpty()) {
            return 0;
        }
        AVChatData data = new AVChatData(caller, CHAT_IDS.incrementAndGet(), AVChatType.VIDEO, extra);
        pendingCall = data;
        for (Observer<AVChatData> observer : incomingCallObservers) {
            observer.onEvent(data);
        }
        return data.getChatId();
    }

    /** The far side sends a control command (for example 102: video signing finished). */
    public void sendControl(String account, long chatId, byte command) {
        for (Observer<AVChatControlEvent> observer : controlObservers) {
            observer.onEvent(new AVChatControlEvent(account, chatId, command));
        }
    }

    /** The far side hangs up. */
    public void remoteHangUp(String account, long chatId) {
        if (currentChatId == chatId) currentChatId = 0;
        for (Observer<AVChatCommonEvent> observer : hangUpObservers) {
            observer.onEvent(new AVChatCommonEvent(account, chatId));
        }
    }
}
