/*
 * Untitled dialog with a transparent window background that shows one message text and a confirm
 * button. All three constructors build the same layout, setErrorInfo replaces the message, and
 * tapping confirm dismisses the dialog, which runs any dismiss listener the caller has set.
 */
package com.ellezo.remotesign.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellezo.remotesign.R;

/**
 * 通用提示框
 */

public class ErrorInfoDialog extends Dialog {

    private TextView mContentTv;
    private TextView mConfirmTv;

    public ErrorInfoDialog(Context context) {
        super(context);
        initDialog();
    }

    public ErrorInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog();
    }

    protected ErrorInfoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog();
    }


    /**
     * requestWindowFeature must run before setContentView, because the platform rejects feature
     * requests once content has been added. The view lookups then depend on this layout being set.
     */
    private void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.dialog_error);
        mContentTv = (TextView) findViewById(R.id.tv_error_dialog_content);
        mConfirmTv = (TextView) findViewById(R.id.tv_error_dialog_ok);
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void setErrorInfo(String error){
        mContentTv.setText(error);
    }

}
