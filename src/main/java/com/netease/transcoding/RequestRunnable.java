/*
 * Adapts an HttpRequest to Runnable, so send() runs on whichever thread executes it.
 */
package com.netease.transcoding;

public class RequestRunnable implements Runnable {

    public final HttpRequest request;

    public RequestRunnable(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.send();
    }

}
