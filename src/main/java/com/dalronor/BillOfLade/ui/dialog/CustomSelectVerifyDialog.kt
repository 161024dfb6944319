/*
 * An untitled dialog with three buttons. The two authorization choices go to an optional listener
 * that receives the dialog itself.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.dalronor.BillOfLade.R

/**
 * 选择认证方式的弹窗：现场认证或线上认证，由 OnCloseListener 处理（含关闭弹窗）；取消只关闭弹窗。
 */
class CustomSelectVerifyDialog(context: Context) : Dialog(context) {

    private var mListener: OnCloseListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_select_verify_dialog)
        // If no listener is set, these two buttons do nothing and the dialog stays open, since
        // only cancel calls dismiss.
        findViewById<View>(R.id.custom_select_verify_dialog_site)!!.setOnClickListener { mListener?.siteAuthorized(this) }
        findViewById<View>(R.id.custom_select_verify_dialog_web)!!.setOnClickListener { mListener?.webAuthorized(this) }
        findViewById<View>(R.id.custom_select_verify_dialog_cancel)!!.setOnClickListener { dismiss() }
    }

    fun setListener(listener: OnCloseListener?) {
        mListener = listener
    }

    interface OnCloseListener {
        /** 现场认证 */
        fun siteAuthorized(dialog: Dialog)

        /** 线上认证 */
        fun webAuthorized(dialog: Dialog)
    }
}
