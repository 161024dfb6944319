/*
 * Builds and shows a full-width bottom dialog for typing sign feedback, prefilled with mOldString,
 * with a counter out of 300. Submit trims the text and passes a non-empty result to
 * OnSubmitBtnListener without closing the dialog; cancel dismisses it. A TextWatcher keeps the
 * count label current and shows a one-time notice on reaching 300.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R

class CustomSignFeedDialog(private val mContext: Context, private var mOldString: String?) : Dialog(mContext, R.style.BottomDialog) {
    private var mContent: String? = null
    private var mOnSubmitBtnListener: OnSubmitBtnListener? = null

    fun setOnSubmitBtnListener(onSubmitBtnListener: OnSubmitBtnListener) {
        mOnSubmitBtnListener = onSubmitBtnListener
    }

    init {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.sign_feed_bottom_dialog_layout, null)
        val tvQuote = view.findViewById<TextView>(R.id.tv_sign_cancel)
        val tvCommit = view.findViewById<Button>(R.id.btn_submit_sign_feed)
        val etContent = view.findViewById<EditText>(R.id.id_editor_detail)
        val tvCount = view.findViewById<TextView>(2131297512)
        tvQuote.setOnClickListener(View.OnClickListener { dismiss() })
        tvCommit.setOnClickListener(View.OnClickListener {
            val content = etContent.text.toString()
            // Trimmed, so input of only spaces becomes empty and is rejected with a toast, and the
            // listener is not called.
            mContent = content.trim()
            if (TextUtils.isEmpty(mContent)) {
                ToastUtils.showShort("请输入签署意见内容")
                return@OnClickListener
            }
            if (mOnSubmitBtnListener != null) {
                mOnSubmitBtnListener!!.setEditContent(mContent!!)
            }
        })
        // A null old string becomes empty here, which makes the !! below safe.
        mOldString = if (TextUtils.isEmpty(mOldString)) "" else mOldString
        tvCount.text = "" + mOldString!!.length + "/" + 300
        // Set before the watcher is added, so the prefill does not trigger the limit logic.
        etContent.setText(mOldString)
        etContent.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val cur = s.length
                tvCount.text = cur.toString() + "/" + 300
                // Example: typing up to 299 characters arms the flag, and the next character that
                // brings the count to 300 shows the notice once and disarms it; a paste that jumps
                // from 298 to 300 never passes 299, so no notice appears.
                if (cur == 300 - 1) {
                    islMaxCount = true
                }
                if (cur == 300 && islMaxCount) {
                    ToastUtils.showShort("只能输入300个字符哦")
                    islMaxCount = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        setContentView(view)
        val layoutParams = view.layoutParams
        layoutParams.width = mContext.resources.displayMetrics.widthPixels
        view.layoutParams = layoutParams
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        show()
    }

    /**
     * Declared after init, so this initialiser runs after initViews has already shown the dialog
     * and sets the flag to false.
     */
    private var islMaxCount = false

    interface OnSubmitBtnListener {
        fun setEditContent(content: String)
    }
}
