package com.dalronor.BillOfLade.mvp.push.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.push.model.entity.NotifyTypeBean
import com.dalronor.BillOfLade.mvp.push.presenter.AllMsgPresenter
import com.dalronor.BillOfLade.utils.DateUtil
import kotlinx.android.synthetic.main.activity_all_message.*

class AllMessageActivity : MvpActivity<AllMsgPresenter>() {

    companion object {

        const val SYSTEM_MSG_ACTIVITY_CODE = 20
        const val APPLY_MSG_ACTIVITY_CODE = 21
        const val PRELIMINARY_MSG_ACTIVITY_CODE = 22

        fun startAllMessageActivity(cex: Context) {
            cex.startActivity(Intent(cex, AllMessageActivity::class.java))
        }
    }


    override fun getP(): AllMsgPresenter {
        val mAllMsgPresenter = AllMsgPresenter()
        mAllMsgPresenter.setView(this)
        return mAllMsgPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_all_message
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.message)
    }


    override fun addListener() {
        super.addListener()

        rlTitleBackLayout.setOnClickListener {
            backward()
        }

        ll_apply_message_layout.setOnClickListener {
            ApplyMessageActivity.startApplyMessageActivity(this)
        }

        rl_system_message_layout.setOnClickListener {
            SystemMessageActivity.startSystemMessageActivity(this)
        }

        rl_preliminary_message_layout.setOnClickListener {
            PreliminaryMsgActivity.startPreliminaryMsgActivity(this)
        }
    }


    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        getMPresenter().queryNewMsgType()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getMPresenter().queryNewMsgType()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getMPresenter().queryNewMsgType()
    }

    fun bindSystemMsg(msg: NotifyTypeBean.AuditMsg?) {
        bindMsgContent(msg, mTvSystemMsgContent, mTvSystemPushTime)
    }


    fun bindApplyMsg(msg: NotifyTypeBean.AuditMsg?) {
        bindMsgContent(msg, mTvApplyMsgContent, mTvApplyPushTime)
    }

    fun bindAuditMsg(msg: NotifyTypeBean.AuditMsg?) {
        bindMsgContent(msg, mTvPreliminaryContent, mTvPreliminaryPushTime)
    }

    /**展示系统消息的count*/
    fun showSystemMsgCount(count: String) {
        setUnreadCount(count, mTvSystemMsgCount)
    }

    /**展示申请消息的count*/
    fun showApplyMsgCount(count: String) {
        setUnreadCount(count, mTvApplyMessageCount)
    }

    /**展示资料审核的count*/
    fun showAuditMsgCount(count: String) {
        setUnreadCount(count, mTvPreliminaryCount)
    }


    private fun setUnreadCount(count: String, textView: TextView) {
        if (TextUtils.isEmpty(count)) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
        }
    }

    private fun bindMsgContent(auditMsg: NotifyTypeBean.AuditMsg?, tvContent: TextView, tvPushTime: TextView) {
        if (null != auditMsg) {
            if (!TextUtils.isEmpty(auditMsg.msgContent))
                tvContent.text = auditMsg.msgContent

            if (!TextUtils.isEmpty(auditMsg.sendTime))
                tvPushTime.setText(DateUtil.formatDisplayTime(auditMsg.sendTime,null))
        }
    }


}
