package com.dalronor.BillOfLade.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.bean.compact.CompactBean

/**
 * A bottom sheet for one contract that reports the action the user picked through an
 * OnCloseListener code. onCreate inflates the layout at full screen width, anchors it to the
 * bottom and wires the four actions to onClick. setShowItemCount then adjusts which actions show,
 * based on the count given and the contract's status.
 */
class CustomBottomCompactManagerDialog(context: Context?, private var mCompactBean: CompactBean, private var listener: OnCloseListener) : Dialog(context!!, R.style.BottomDialog), View.OnClickListener {

    private var llShowFeedback: LinearLayout? = null
    private var mTvEditor: TextView? = null
    private var mContext: Context?

    init {
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_compact_manage, null)
        setContentView(view)
        val layoutParams = view.layoutParams
        // Full display width stretches the sheet edge to edge; setContentView must come first so
        // the view has layout params to change.
        layoutParams.width = mContext!!.resources.displayMetrics.widthPixels
        view.layoutParams = layoutParams

        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        setCanceledOnTouchOutside(true)
        initView()
    }

    private fun initView() {
        llShowFeedback = findViewById(ViewIds.ll_show_feedback_layout)
        llShowFeedback!!.setOnClickListener(this)

        mTvEditor = findViewById(ViewIds.tv_editor_compact)
        mTvEditor!!.setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_show_compact_detail).setOnClickListener(this)
        findViewById<TextView>(ViewIds.cancel).setOnClickListener(this)
    }


    /**
     * Relies on the views found in initView, so it must run after the dialog has been created, or
     * the !! dereferences throw. Example: count 2 with status 010 shows feedback and hides
     * editing; count 2 with status 290 hides feedback and relabels the editor; any other count
     * only shows feedback.
     */
    fun setShowItemCount(count: Int) {
        if (count == 2) {
            if ("010" == mCompactBean.contractstatus) {
                llShowFeedback!!.visibility = View.VISIBLE
                mTvEditor!!.visibility = View.GONE
            } else {
                llShowFeedback!!.visibility = View.GONE
                if (mCompactBean.contractstatus == "290") {
                    mTvEditor!!.setText(R.string.new_apply_image_acquisition)
                } else {
                    mTvEditor!!.setText(R.string.modification_compact)
                }
            }
        } else {
            llShowFeedback!!.visibility = View.VISIBLE
        }
    }

    /**
     * Codes passed to the listener are 0 cancel, 1 feedback, 2 edit and 3 detail; only cancel
     * dismisses the dialog here, and the others leave that to the listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.cancel -> {
                listener.onClick(this, 0)
                dismiss()
            }
            ViewIds.ll_show_feedback_layout ->
                listener.onClick(this, 1)
            ViewIds.tv_editor_compact -> listener.onClick(this, 2)
            ViewIds.tv_show_compact_detail -> listener.onClick(this, 3)
        }
    }

    interface OnCloseListener {
        fun onClick(dialog: Dialog, type: Int)
    }
}
