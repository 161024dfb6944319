// Stand-in for OkGo 3 (com.lzy.okgo): turns a prepared request into what the caller works with.
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ?> request);
}
