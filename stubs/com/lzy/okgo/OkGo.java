// Stand-in for OkGo 3 (com.lzy.okgo): the entry point. Requests go out through one OkHttp
// client (which follows the JVM's proxy settings) with the common headers set at launch.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.base.BodyRequest;
import com.lzy.okgo.request.base.NoBodyRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    /**
     * A plain OkHttpClient keeps OkHttp's default timeouts, where OkGo builds its client with
     * 60-second connect, read and write timeouts.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    private Application context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    /**
     * Before init this returns null, where OkGo checks the context and throws.
     */
    public Application getContext() {
        return context;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    /** Cancels every queued and running request. */
    public void cancelAll() {
        okHttpClient.dispatcher().cancelAll();
    }

    public static <T> NoBodyRequest<T> get(String url) {
        return new NoBodyRequest<>(HttpMethod.GET, url);
    }

    public static <T> BodyRequest<T> post(String url) {
        return new BodyRequest<>(HttpMethod.POST, url);
    }

    public static <T> BodyRequest<T> put(String url) {
        return new BodyRequest<>(HttpMethod.PUT, url);
    }

    public static <T> BodyRequest<T> delete(String url) {
        return new BodyRequest<>(HttpMethod.DELETE, url);
    }

    public static <T> NoBodyRequest<T> head(String url) {
        return new NoBodyRequest<>(HttpMethod.HEAD, url);
    }

    public static <T> BodyRequest<T> patch(String url) {
        return new BodyRequest<>(HttpMethod.PATCH, url);
    }

    public static <T> NoBodyRequest<T> options(String url) {
        return new NoBodyRequest<>(HttpMethod.OPTIONS, url);
    }

    public static <T> NoBodyRequest<T> trace(String url) {
        return new NoBodyRequest<>(HttpMethod.TRACE, url);
    }
}
