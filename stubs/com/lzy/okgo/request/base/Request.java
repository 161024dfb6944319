// Stand-in for OkGo 3 (com.lzy.okgo): a request being built. It is sent with OkHttp (the client
// of OkGo.getInstance()) and its response is handed to the converter.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpMethod method;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    private Converter<T> converter;

    protected Request(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params.urlParamsMap);
            this.params.fileParamsMap.putAll(params.fileParamsMap);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /** The body to send; null for methods without one. */
    protected abstract RequestBody generateRequestBody();

    /** A new OkHttp call for this request (the query carries the params when there is no body). */
    public Call getRawCall() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        RequestBody body = generateRequestBody();
        if (body == null) {
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        builder.method(method.name(), body);
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /** Sends the call and converts the response; an HTTP error status fails the request. */
    public T convert(Call call) throws Throwable {
        Response response = call.execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("network error! http response code is " + response.code());
        }
        return converter.convertResponse(response);
    }
}
