/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the only served version (3.2.0) lacks the members the code calls. */
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Login answers by the token given: an account with a token is logged in (and becomes the one
 * incoming calls are delivered to), an empty token is refused with 302 (wrong account or token).
 */
public class AuthService {
    private volatile String loggedInAccount;

    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        return new InvocationFuture<LoginInfo>() {
            @Override
            public void setCallback(final RequestCallback<LoginInfo> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                            if (callback != null) callback.onFailed(302);
                            return;
                        }
                        loggedInAccount = info.getAccount();
                        if (callback != null) callback.onSuccess(info);
                    }
                });
            }
        };
    }

    /** Stand-in only: the account logged in, or null. */
    public String getLoggedInAccount() {
        return loggedInAccount;
    }
}
