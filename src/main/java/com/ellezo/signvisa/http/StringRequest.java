/*
 * Request type whose getResult passes the response string through unchanged; EllezoBocSignEnter
 * parses that text as JSON itself.
 */
package com.ellezo.signvisa.http;

import com.yolanda.nohttp.RequestMethod;

/**
 * 返回原始字符串的请求。
 */
public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    protected String getResult(String result) {
        return result;
    }
}
