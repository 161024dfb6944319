// Stand-in for NoHttp 1.0.x (com.yolanda.nohttp), not served by Maven Central: only the members the SDK calls.
package com.yolanda.nohttp;

/** Response code and headers of one response. */
public class Headers {
    private final int responseCode;
    private final okhttp3.Headers headers;

    public Headers(int responseCode, okhttp3.Headers headers) {
        this.responseCode = responseCode;
        this.headers = headers;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContentType() {
        return headers.get("Content-Type");
    }
}
