/*
 * Request callbacks, each given the what code the request carries.
 */
package com.ellezo.signvisa.http;

/**
 * 请求结果回调
 */
public interface HttpListener<T> {

    void onSucceed(int what, Result<T> result);

    void onFailed(int what);

    void onFinish(int what);
}
