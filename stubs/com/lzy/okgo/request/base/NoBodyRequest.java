// Stand-in for OkGo 3 (com.lzy.okgo): GET, HEAD, OPTIONS and TRACE send their params in the query.
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.HttpMethod;

import okhttp3.RequestBody;

public class NoBodyRequest<T> extends Request<T, NoBodyRequest<T>> {

    public NoBodyRequest(HttpMethod method, String url) {
        super(method, url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }
}
