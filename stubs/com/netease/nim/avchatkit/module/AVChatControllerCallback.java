/* Stand-in for NetEase avchatkit (com.netease.nim.avchatkit, the NIM demo UI kit, not served): drives the NIM stand-in. */
package com.netease.nim.avchatkit.module;

public interface AVChatControllerCallback<T> {
    void onSuccess(T t);

    void onFailed(int code, String errorMsg);
}
