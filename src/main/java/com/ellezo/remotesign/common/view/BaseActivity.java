/*
 * Base activity that builds one error dialog and one loading dialog per activity at creation, and
 * initialises the shared preferences helper with this activity. Subclasses call the show and
 * dismiss methods around their work, and each call reuses the same two dialog objects. onDestroy
 * dismisses whichever dialog is still showing and then drops both references.
 */
package com.ellezo.remotesign.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.utils.SpUtils;
import com.netease.nim.avchatkit.common.util.ScreenUtil;

/**
 * 所有Activity的基类
 */

public class BaseActivity extends Activity {
    private ErrorInfoDialog mErrorInfoDialog;
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dialogs are built here with this activity as context, so the show methods depend on
        // onCreate having run first.
        initErrorDialog();
        initLoadingDialog();
        SpUtils.getInstance().init(this);

    }

    /**
     * 初始化加载框
     */
    private void initLoadingDialog() {
        mLoadingDialog = new Dialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mLoadingDialog.getWindow() != null) {
            mLoadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        mLoadingDialog.setContentView(R.layout.dialog_loading);
    }

    /**
     * 初始化通用的错误提示对话框
     */
    private void initErrorDialog() {
        mErrorInfoDialog = new ErrorInfoDialog(this);
    }

    public void showErrorInfo(String errorInfo) {
        if (mErrorInfoDialog != null) {
            mErrorInfoDialog.setErrorInfo(errorInfo);
            // The two-argument overload may have left a finish-on-dismiss listener on the shared
            // dialog. Clearing it here stops a plain error shown later from also closing the
            // activity.
            mErrorInfoDialog.setOnDismissListener(null);
            mErrorInfoDialog.show();
        }
    }

    public void showErrorInfo(String errorInfo, boolean isFinish) {
        if (mErrorInfoDialog != null) {
            mErrorInfoDialog.setErrorInfo(errorInfo);
            // When isFinish is false no listener is set here, so a listener left by an earlier
            // call stays in place.
            if (isFinish) {
                mErrorInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
            mErrorInfoDialog.show();
        }
    }

    public void showLoadingDialog() {
        // The size is set after show: the window's layout params become 50 dp square, converted to
        // pixels through ScreenUtil.
        mLoadingDialog.show();
        if (mLoadingDialog.getWindow() != null) {
            WindowManager.LayoutParams attributes = mLoadingDialog.getWindow().getAttributes();
            attributes.height = ScreenUtil.dip2px(50);
            attributes.width = ScreenUtil.dip2px(50);
            mLoadingDialog.getWindow().setAttributes(attributes);
        }
    }

    public void dissmissErrorDialog() {
        if (mErrorInfoDialog != null && mErrorInfoDialog.isShowing()) {
            mErrorInfoDialog.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        dissmissErrorDialog();
        // After the fields are nulled, the null checks in showErrorInfo and the dismiss methods
        // skip their work if those methods are called after destruction.
        mErrorInfoDialog = null;
        mLoadingDialog = null;
    }
}
