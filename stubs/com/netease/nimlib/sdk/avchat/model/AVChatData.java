/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the only served version (3.2.0) lacks the members the code calls. */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/** A call: the caller's account, the chat id and the caller's extra text. */
public class AVChatData {
    private final String account;
    private final long chatId;
    private final AVChatType chatType;
    private final String extra;

    public AVChatData(String account, long chatId, AVChatType chatType, String extra) {
        this.account = account;
        this.chatId = chatId;
        this.chatType = chatType;
        this.extra = extra;
    }

    public String getAccount() {
        return account;
    }

    public long getChatId() {
        return chatId;
    }

    public AVChatType getChatType() {
        return chatType;
    }

    public String getExtra() {
        return extra;
    }
}
