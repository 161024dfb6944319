/*
 * Shows a settings dialog that neither outside touches nor the back key can cancel. A tap on the
 * config text is passed to DialogOnClickListener, which therefore has to dismiss the dialog. Views
 * are bound in the constructors, so setMessage and setContentText work right after construction.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.dalronor.BillOfLade.R

class CustomSettingDialog : Dialog, View.OnClickListener {
    private var mDialogOnClickListener: DialogOnClickListener? = null
    private lateinit var mTvConfig: TextView
    private lateinit var mTvVersionName: TextView


    fun setDialogOnClickListener(mDialogOnClickListener: DialogOnClickListener) {
        this.mDialogOnClickListener = mDialogOnClickListener
    }

    interface DialogOnClickListener {
        fun onConfigBtn(view: View)
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, style: Int) : super(context, style) {
        initViews()
    }

    private fun initViews() {
        setContentView(R.layout.layout_dialog_setting)
        mTvConfig = findViewById(R.id.tv_dialog_config)
        mTvVersionName = findViewById(R.id.tv_version_name)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        mTvConfig.setOnClickListener(this)
    }

    /**
     * Returns the dialog so calls can be chained, for example setMessage(text).show().
     */
    fun setMessage(message: String): CustomSettingDialog {
        mTvConfig.text = message
        return this
    }

    fun setContentText(content: String) {
        mTvVersionName.text = content
    }

    /**
     * With no listener set, the tap does nothing and the dialog stays up.
     */
    override fun onClick(v: View) {
        if (mDialogOnClickListener != null) {
            mDialogOnClickListener!!.onConfigBtn(v)
        }
    }

}
