package com.ellezo.remotesign.message;

/**
 * 签署完成的事件
 */
public class SignSuccessMessage {
    private final boolean success;
    private final String signNo;

    public SignSuccessMessage(boolean success, String signNo) {
        this.success = success;
        this.signNo = signNo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSignNo() {
        return signNo;
    }
}
