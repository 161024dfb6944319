// Stand-in for NoHttp 1.0.x (com.yolanda.nohttp), not served by Maven Central: only the members the SDK calls.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.tools.MultiValueMap;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: url, method, headers and either a JSON body or form/multipart parameters. The
 * subclass turns the response into T in parseResponse.
 */
public abstract class RestRequest<T> {
    private final String url;
    private final RequestMethod method;
    private final MultiValueMap<String, Object> params = new MultiValueMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String jsonBody;
    private volatile boolean canceled;

    public RestRequest(String url, RequestMethod requestMethod) {
        this.url = url;
        this.method = requestMethod;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void add(String key, String value) {
        params.add(key, value);
    }

    public void add(String key, Binary binary) {
        params.add(key, binary);
    }

    public MultiValueMap<String, Object> getParamKeyValues() {
        return params;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value == null ? "" : value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setDefineRequestBodyForJson(JSONObject jsonObject) {
        jsonBody = jsonObject.toString();
    }

    public String getDefineRequestBody() {
        return jsonBody;
    }

    /** Called on the worker thread just before the request goes out. */
    public void onPreExecute() {
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody);
}
