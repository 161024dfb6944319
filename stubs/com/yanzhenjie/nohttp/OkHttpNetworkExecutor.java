// Stand-in for NoHttp's OkHttp executor (com.yanzhenjie.nohttp), not served by Maven Central:
// sends a NoHttp request through OkHttp 3 and hands the response to the request to parse.
package com.yanzhenjie.nohttp;

import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.RestRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpNetworkExecutor {
    private OkHttpClient client;

    private synchronized OkHttpClient client() {
        if (client == null) {
            // The timeouts are read only once, from NoHttp's global config, when the first request
            // builds the client, so a later initialize does not change them.
            client = new OkHttpClient.Builder()
                    .connectTimeout(NoHttp.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(NoHttp.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Unlike NoHttp's executor, which only opens the connection and leaves the response to be read
     * later, this call also reads the whole body and has the request parse it.
     */
    public <T> T execute(RestRequest<T> request) throws Exception {
        HttpUrl url = request.url() == null ? null : HttpUrl.parse(request.url());
        if (url == null) throw new URLError("URL错误: " + request.url(), null);
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (request.getRequestMethod() == RequestMethod.GET) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, List<Object>> entry : request.getParamKeyValues().entrySet()) {
                for (Object value : entry.getValue()) urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(value));
            }
            builder.url(urlBuilder.build()).get();
        } else {
            builder.url(url).post(body(request));
        }
        try (Response response = client().newCall(builder.build()).execute()) {
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            return request.parseResponse(new Headers(response.code(), response.headers()), bytes);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e.getMessage(), e);
        } catch (UnknownHostException e) {
            throw new UnKnownHostError(e.getMessage(), e);
        } catch (IOException e) {
            throw new NetworkError(e.getMessage(), e);
        }
    }

    /** The JSON body when one is set; else multipart when a file is added, else a form. */
    private RequestBody body(RestRequest<?> request) {
        if (request.getDefineRequestBody() != null) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.getDefineRequestBody());
        }
        boolean hasFile = false;
        for (Map.Entry<String, List<Object>> entry : request.getParamKeyValues().entrySet()) {
            for (Object value : entry.getValue()) hasFile |= value instanceof Binary;
        }
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<Object>> entry : request.getParamKeyValues().entrySet()) {
                for (Object value : entry.getValue()) form.add(entry.getKey(), String.valueOf(value));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<Object>> entry : request.getParamKeyValues().entrySet()) {
            for (Object value : entry.getValue()) {
                if (value instanceof Binary) {
                    Binary binary = (Binary) value;
                    multipart.addFormDataPart(entry.getKey(), binary.getFileName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), binary.getFile()));
                } else {
                    multipart.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return multipart.build();
    }
}
