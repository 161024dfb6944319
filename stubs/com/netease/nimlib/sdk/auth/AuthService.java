/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the only served version (3.2.0) lacks the members the code calls. */
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Login answers by the token given: an account with the token its app server registered for it
 * (registerToken) is logged in (and becomes the one incoming calls are delivered to), any other
 * is refused with 302 (wrong account or token).
 */
public class AuthService {
    /** NIM's side of the accounts: account -> the token the app server last registered. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private volatile String loggedInAccount;

    /** Stand-in only: what the app server does through NIM's server API when it issues a token. */
    public static void registerToken(String account, String token) {
        TOKENS.put(account, token);
    }

    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        return new InvocationFuture<LoginInfo>() {
            @Override
            public void setCallback(final RequestCallback<LoginInfo> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())
                                || !info.getToken().equals(TOKENS.get(info.getAccount()))) {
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
