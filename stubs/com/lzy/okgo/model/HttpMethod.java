// Stand-in for OkGo 3 (com.lzy.okgo): the HTTP methods RxUtils picks from.
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH, OPTIONS, TRACE;

    /** Whether the method carries a request body (form, multipart or JSON). */
    public boolean hasBody() {
        return this == POST || this == PUT || this == DELETE || this == PATCH;
    }
}
