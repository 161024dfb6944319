/*
 * Holds one shared NoHttp request queue and a lazily created download queue. add wraps each
 * caller's HttpListener in a DefaultResponseListener, which manages the loading dialog and error
 * toasts before passing results on. cancelBySign and cancelAll stop requests in that same queue.
 */
package com.ellezo.signvisa.http;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * @ClassName: CallServer
 * @Description: 封装请求队列。
 */
public class CallServer {

    private static DownloadQueue mDownloadQueue;

    private RequestQueue requestQueue;

    private CallServer() {
        // The queue runs at most five requests at a time.
        requestQueue = NoHttp.newRequestQueue(5);
    }

    private static CallServer instance;

    public static CallServer getInstance() {
        if (instance == null)
            synchronized (CallServer.class) {
                // The second check stops a thread that waited on the lock from building another
                // instance.
                if (instance == null) {
                    instance = new CallServer();
                }
            }
        return instance;
    }

    public static DownloadQueue getDownloadInstance() {
        if (mDownloadQueue == null) {
            mDownloadQueue = NoHttp.newDownloadQueue();
        }
        return mDownloadQueue;
    }

    /**
     * 添加一个请求到请求队列。
     *
     * @param what     what.
     * @param request  请求对象。
     * @param listener 结果回调对象。
     */
    public <T> void add(Context activity, int what, AbstractRequest<T> request, HttpListener<T> listener, boolean loadingDialog, boolean isCancel, boolean isCancelable, String loadingMsg) {
        // what is handed back to every callback, so one listener can tell its requests apart.
        requestQueue.add(what, request, new DefaultResponseListener<T>(activity, listener, request, loadingDialog, isCancel, isCancelable, loadingMsg));
    }

    /**
     * 取消这个队列中指定的请求。
     *
     * @param sign 请求的sign.
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * 取消队列中所有请求。
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }
}
