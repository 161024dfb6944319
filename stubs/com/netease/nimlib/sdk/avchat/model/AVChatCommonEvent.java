/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the only served version (3.2.0) lacks the members the code calls. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
    private final String account;
    private final long chatId;

    public AVChatCommonEvent(String account, long chatId) {
        this.account = account;
        this.chatId = chatId;
    }

    public String getAccount() {
        return account;
    }

    public long getChatId() {
        return chatId;
    }
}
