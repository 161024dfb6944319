/*
 * Hands the verification result back to VerifyManager on the request thread. A response body is
 * parsed, while an HTTP error falls back to the locally stored token. In both cases the shared
 * lock is then notified, waking verify(), which waits on it for at most 3 seconds.
 */
package com.netease.transcoding;

import com.netease.transcoding.util.LogUtil;

public class VerifyCallback implements HttpRequest.Callback {

    public final VerifyManager manager;
    public final String appKey;

    public VerifyCallback(VerifyManager manager, String key) {
        this.manager = manager;
        this.appKey = key;
    }

    @Override
    public void onResponse(String s) {
        // the body carries the token, so it is not written to the log
        LogUtil.instance().i(manager.tag, "verify response received");
        manager.parseResponse(s, appKey);
        // Notifying only after parsing means verified is already updated when the waiting thread
        // wakes.
        synchronized (manager.lock) {
            manager.lock.notify();
        }
    }

    @Override
    public void onHttpError(String s) {
        LogUtil.instance().w(manager.tag, "verify request onHttpError: " + s);
        manager.checkLocalToken(appKey);
        synchronized (manager.lock) {
            manager.lock.notify();
        }
    }
}
