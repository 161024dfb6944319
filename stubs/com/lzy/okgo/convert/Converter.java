// Stand-in for OkGo 3 (com.lzy.okgo): turns an OkHttp response into the wanted object.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
