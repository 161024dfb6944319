/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the only served version (3.2.0) lacks the members the code calls. */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCalleeAckEvent extends AVChatCommonEvent {
    private final AVChatEventType event;

    public AVChatCalleeAckEvent(String account, long chatId, AVChatEventType event) {
        super(account, chatId);
        this.event = event;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
