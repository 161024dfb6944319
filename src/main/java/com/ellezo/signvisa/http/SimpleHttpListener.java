/*
 * Implements all three HttpListener callbacks as no-ops, so a subclass overrides only those it
 * needs.
 */
package com.ellezo.signvisa.http;

/**
 * HttpListener 的空实现，按需覆写。
 */
public abstract class SimpleHttpListener<T> implements HttpListener<T> {

    @Override
    public void onSucceed(int what, Result<T> result) {
    }

    @Override
    public void onFailed(int what) {
    }

    @Override
    public void onFinish(int what) {
    }
}
