/*
 * Fixed once built: the constructor takes the success flag, parsed payload, response headers and
 * error text, and getters return all of them except the headers, which have none.
 */
package com.ellezo.signvisa.http;

import com.yolanda.nohttp.Headers;

/**
 * 一次请求的结果：是否成功、解析后的数据、响应头、错误信息。
 */
public class Result<T> {
    private boolean isSucceed;
    private T result;
    private Headers headers;
    private String error;

    public Result(boolean isSucceed, T result, Headers headers, String error) {
        this.isSucceed = isSucceed;
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public String getError() {
        return error;
    }
}
