// Stand-in for NoHttp 1.0.x (com.yolanda.nohttp), not served by Maven Central: only the members the SDK calls.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.NoHttp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a fixed pool of threads through the configured network executor and delivers
 * the callbacks on the main thread: onStart, then onSucceed or onFailed, then onFinish.
 */
public class RequestQueue {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<RestRequest<?>> running = new CopyOnWriteArrayList<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final RestRequest<T> request, final OnResponseListener<T> listener) {
        running.add(request);
        mainHandler.post(() -> listener.onStart(what));
        executor.execute(() -> {
            Response<T> response;
            boolean ok;
            try {
                request.onPreExecute();
                T result = NoHttp.getNetworkExecutor().execute(request);
                response = new Response<>(result, null);
                ok = true;
            } catch (Exception e) {
                response = new Response<>(null, e);
                ok = false;
            }
            final Response<T> done = response;
            final boolean succeed = ok;
            mainHandler.post(() -> {
                running.remove(request);
                if (succeed) listener.onSucceed(what, done);
                else listener.onFailed(what, done);
                listener.onFinish(what);
            });
        });
    }

    /** Cancels the queued or running requests that are the given sign. */
    public void cancelBySign(Object sign) {
        for (RestRequest<?> request : running) {
            if (request == sign) request.cancel();
        }
    }

    public void cancelAll() {
        for (RestRequest<?> request : running) request.cancel();
    }
}
