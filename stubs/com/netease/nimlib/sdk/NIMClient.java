/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the only served version (3.2.0) lacks the members the code calls. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;

public class NIMClient {
    private static final AuthService AUTH_SERVICE = new AuthService();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) AUTH_SERVICE;
        }
        throw new IllegalArgumentException("no such service in the stand-in: " + clazz.getName());
    }
}
