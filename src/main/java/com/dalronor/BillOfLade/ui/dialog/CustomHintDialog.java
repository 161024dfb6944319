/*
 * A two-button confirmation dialog whose content is fixed at construction. The title and cancel
 * text can be changed afterwards through the two setters.
 */
package com.dalronor.BillOfLade.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalronor.BillOfLade.R;

/**
 * 提示确认弹窗：标题、提示内容、取消和确定两个按钮。
 * 取消时弹窗自行关闭并回调 onClick(dialog, false)；确定时只回调 onClick(dialog, true)，由调用方决定是否关闭。
 */
public class CustomHintDialog extends Dialog {

    private final TextView mTvTitle;
    private final TextView mTvCancel;

    public CustomHintDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        setContentView(R.layout.custom_hint_dialog);
        mTvTitle = findViewById(R.id.custom_hint_dialog_title);
        mTvCancel = findViewById(R.id.custom_hint_dialog_cancel);
        ((TextView) findViewById(R.id.custom_hint_dialog_content)).setText(content);
        // The dialog is dismissed before the listener runs, so the callback sees it already
        // closed.
        mTvCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(this, false);
            }
        });
        // With a null listener, this button does nothing.
        findViewById(R.id.custom_hint_dialog_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, true);
            }
        });
    }

    /**
     * This is an overload taking String, not Dialog.setTitle, so it writes the layout's title view
     * and returns this for chaining. A CharSequence argument would go to the window title instead.
     */
    public CustomHintDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public void setCancelTxt(String text) {
        mTvCancel.setText(text);
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
