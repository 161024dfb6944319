/*
 * Turns NoHttp's callbacks for one request into the app's HttpListener calls, managing an optional
 * loading dialog and toasting error text. The dialog is shown in onStart and dismissed in onFailed
 * or onFinish. Transport failures are mapped to a message by exception type. Results that
 * parseResponse marked as failed arrive in onSucceed and are turned into onFailed calls there.
 */
package com.ellezo.signvisa.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ellezo.signvisa.dialog.LoadingDialogs;
import com.ellezo.signvisa.util.ToastUtil;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

/**
 * @ClassName: DefaultResponseListener
 * @Description: 默认的请求结果回调处理，如果想要自定义的请参考此类。
 */
public class DefaultResponseListener<T> implements OnResponseListener<Result<T>> {

    /**
     * Null when no context was given or loadingDialog was false; every show and dismiss checks for
     * this.
     */
    Dialog mDialog;
    /**
     * Stays null for a non-Activity Context. The dialog is still created but never shown, because
     * onStart requires an Activity.
     */
    private Activity context;
    private HttpListener<T> httpListener;
    private AbstractRequest<T> abstractRequest;
    private boolean isShowError;

    public DefaultResponseListener(Context context, HttpListener<T> httpListener, AbstractRequest<T> abstractRequest, boolean loadingDialog, boolean isCanceOutside, boolean isShowError, String message) {
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
        this.httpListener = httpListener;
        this.abstractRequest = abstractRequest;
        this.isShowError = isShowError;
        if (context != null && loadingDialog) {
            mDialog = LoadingDialogs.createLoadingDialog(context, message);
            // Receives CallServer's isCancel flag. When true, outside touches are ignored but back
            // still cancels; when false, neither cancels the dialog.
            if (isCanceOutside) {
                mDialog.setCanceledOnTouchOutside(false);
            } else {
                mDialog.setCancelable(false);
            }
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }

    }

    /**
     * 请求失败。
     */
    @Override
    public void onFailed(int what, Response<Result<T>> response) {
        Exception exception = response.getException();
        String exceptionTip;
        if (exception instanceof ServerError) {
            exceptionTip = "服务器发生错误";
        } else if (exception instanceof NetworkError) {
            exceptionTip = "请检查网络";
        } else if (exception instanceof TimeoutError) {
            exceptionTip = "请求超时，网络不好或者服务器不稳定";
        } else if (exception instanceof UnKnownHostError) {
            exceptionTip = "未发现指定服务器";
        } else if (exception instanceof URLError) {
            exceptionTip = "URL错误";
        } else if (exception instanceof NotFoundCacheError) {
            exceptionTip = "没有发现缓存";
        } else {
            exceptionTip = "未知错误";
        }
        ToastUtil.show2(exceptionTip);

        // A canceled request still shows the toast but does not call onFailed.
        if (httpListener != null && !abstractRequest.isCanceled())
            httpListener.onFailed(what);

        // Skips dismissing when the activity is finishing or the dialog is already closed.
        if (context instanceof Activity && !context.isFinishing() && mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

    }

    /**
     * 请求结束，成功或者失败。
     */
    @Override
    public void onFinish(int what) {
        // Repeats the dismiss so success paths also close the dialog; the isShowing check makes
        // this a no-op after onFailed.
        if (context instanceof Activity && !context.isFinishing() && mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        // Forwarded whether the request succeeded, failed or was canceled.
        if (httpListener != null)
            httpListener.onFinish(what);
    }

    /**
     * 开始请求，显示加载框。
     */
    @Override
    public void onStart(int what) {
        // The isShowing check keeps the dialog from being shown twice for the same request.
        if (context instanceof Activity)
            if (mDialog != null && !mDialog.isShowing() && !context.isFinishing()) {
                mDialog.show();
            }

    }

    /**
     * 请求成功。
     */
    @Override
    public void onSucceed(int what, Response<Result<T>> response) {
        if (httpListener != null && !abstractRequest.isCanceled()) {
            // Logs the parsed value, which is null when a 200 had an empty body.
            Logger.i(response.get().getResult());
        }
        // A Result that parseResponse marked as failed, such as HTTP 400 and above, shows its
        // error text and is reported as a failure. Canceled requests still reach onSucceed.
        if (!response.get().isSucceed()) {
            ToastUtil.show2(response.get().getError());
            if (httpListener != null && !abstractRequest.isCanceled())
                httpListener.onFailed(what);
            return;
        }
        // Unlike the failure paths, this call does not check isCanceled. A 200 with an empty body
        // arrives as a successful Result carrying a null value.
        if (httpListener != null)
            httpListener.onSucceed(what, response.get());
    }

}
