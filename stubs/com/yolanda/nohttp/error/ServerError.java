// Stand-in for NoHttp 1.0.x (com.yolanda.nohttp), not served by Maven Central: only the members the SDK calls.
package com.yolanda.nohttp.error;

public class ServerError extends Exception {
    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
