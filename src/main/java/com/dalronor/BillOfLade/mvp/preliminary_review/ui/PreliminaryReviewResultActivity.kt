/*
 * Shows the result of a preliminary review and lets the user go on to a contract application or
 * back to the review list. The companion starter passes an audit type and audit number as extras,
 * processLogic reads them and asks the presenter for the result. showPreliminaryStatus stores the
 * returned bean, and setShowStatus maps its auditstatus to the status text, line colour, icon and
 * button state. The continue button sends a close broadcast and then opens either the company or
 * the person contract screen, depending on the audit type. onDestroy cancels all pending OkGo
 * requests.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.PreliminaryManagerActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CreateCompanyContractActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.CreatePersonContractActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.preliminary_review.presenter.PreliminaryResultPresenter
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_preliminary_view_result.*

/**
 * 预审批结果页面
 */
class PreliminaryReviewResultActivity:MvpActivity<PreliminaryResultPresenter>(){

    // Set from the intent extras in processLogic. The continue button reads it, and getAuditType
    // returns it.
    private lateinit var mAuditType: String
    private lateinit var mAuditNo: String

    // Assigned only in showPreliminaryStatus. The continue button becomes visible only through
    // refreshBtnState(true), which setShowStatus calls after this field is set, so the company
    // branch reads it after assignment.
    private lateinit var auditResult: PreliminaryResultBean

    companion object{
        /**
         * These extra keys must match the ones processLogic reads. The customer type later chooses
         * the contract flow.
         */
        fun startPreliminaryReviewResultActivity(cex: Context, auditNo: String, customerType: String) {
            val intent = Intent(cex,PreliminaryReviewResultActivity::class.java)
            /*预审批的时候需要决定跳转到个人还是企业*/
            intent.putExtra("intent_audit_type",customerType)
            intent.putExtra("intent_audit_no",auditNo)
            cex.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preliminary_view_result
    }

    override fun getP(): PreliminaryResultPresenter {
        return PreliminaryResultPresenter().apply { setView(this@PreliminaryReviewResultActivity) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.text = "预审批"
        // Until a result arrives, the continue button is hidden and the list button uses its
        // white-text style.
        refreshBtnState(false)
        mTvPerLimStatusText.text = "预审大约需要1-2分钟"
    }

    override fun addListener() {
        super.addListener()
        //左上角返回:跳转到预审批管理,并发送关闭绑定合同页面的广播
        rlTitleBackLayout.setOnClickListener {
           startPreliminaryManager()
           closeWhetherBindingCompanyActivity()
        }

        mBtnPreliminaryList.setOnClickListener{
            startPreliminaryManager()
        }

        mBtnContinueApply.setOnClickListener{
            closeWhetherBindingCompanyActivity()
            // For example, type "05" copies the IDs, manager fields and credit code from the
            // result into a CompanyApplyBean and opens the company contract screen. Any other type
            // opens the person contract screen with only the audit number.
            if(this@PreliminaryReviewResultActivity.mAuditType == "05"){
                CompanyApplyBean().apply {
                    applyId = auditResult.applyId
                    auditno = auditResult.auditno
                    salesManName = auditResult.managername
                    salesManNo = auditResult.manageuserid
                    isAnchored = auditResult.isAnchored
                    certid = auditResult.agreeSocialcreditCode
                    val bundle = Bundle()
                    bundle.putSerializable("company_apply_bean_key",this)
                    val intent = Intent(this@PreliminaryReviewResultActivity, CreateCompanyContractActivity::class.java)
                    intent.putExtras(bundle)
                    this@PreliminaryReviewResultActivity.forwardAndFinish(intent)
                }
            }else{
                CreatePersonContractActivity.startCreateAllFieldsApplyActivity(this@PreliminaryReviewResultActivity,mAuditNo)
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Both fields are lateinit, so they must be read here before the request starts. Otherwise
        // getAuditNo and getAuditType would throw if called.
        mAuditType = intent.getStringExtra("intent_audit_type")
        mAuditNo = intent.getStringExtra("intent_audit_no")
        mPresenter.requestPreliminaryResult()
    }

    private fun refreshBtnState(isShowApplyBtn: Boolean) {
        if (isShowApplyBtn) {
            //直销用户不显示继续申请按钮
            val directMarketUser by Preference("is_direct_user_key","")
            if (!TextUtils.isEmpty(directMarketUser) && directMarketUser == "1") {
                mBtnContinueApply.visibility = View.GONE
            } else {
                mBtnContinueApply.visibility = View.VISIBLE
            }
            // When the continue button may appear, the list button switches to another background
            // with blue text.
            mBtnPreliminaryList.setBackgroundResource(R.drawable.drawable_apply_complete_back_home_btn_bg)
            mBtnPreliminaryList.setTextColor(Color.parseColor("#0089FC"))
        } else {
            mBtnContinueApply.visibility = View.GONE
            mBtnPreliminaryList.setBackgroundResource(R.drawable.drawable_apply_complete_to_compact_manager_btn_bg)
            mBtnPreliminaryList.setTextColor(Color.WHITE)
        }
    }

    //发送关闭绑定合同Activity的广播
    private fun closeWhetherBindingCompanyActivity() {
        // The broadcast carries only an action, so any receiver registered for that action string
        // reacts to it.
        val intent = Intent()
        intent.action = "finish_create_apply_activity_result_action"
        sendBroadcast(intent)
    }

    /*返回需要跳转到预审批管理*/
    private fun startPreliminaryManager() {
        this.forwardAndFinish(PreliminaryManagerActivity::class.java)
    }

    fun getAuditNo(): String {
        return mAuditNo
    }

    fun getAuditType(): String {
        return mAuditType
    }

    fun showPreliminaryStatus(data: PreliminaryResultBean) {
        // The bean is stored before the UI update so the continue button's company branch can read
        // it later.
        auditResult = data
        setShowStatus(data)
    }

    private fun setShowStatus(data: PreliminaryResultBean) {
        // The status is compared as a string. Any value other than the four listed, including
        // null, falls to the else branch, which renders the same as "00".
        var status = data.auditstatus
        val errText = data.returnmsg
        when (status){
            //预审批进行中 doing
            "00" -> {
                mTvPerLimStatusText!!.text = "预审大约需要1-2分钟"
                mLineView.setBackgroundColor(UIUtil.getColor(R.color.preliminary_result_doing))
                mIvResultImg.setImageResource(R.drawable.shape_circle_preliminary_doing)
                refreshBtnState(false)
            }

            //预审批 成功
            "20" -> {
                mTvPerLimStatusText!!.text = "预审批通过"
                mLineView.setBackgroundColor(UIUtil.getColor(R.color.blue_500))
                mIvResultImg!!.setImageResource(R.mipmap.icon_v)
                refreshBtnState(true)
            }

            //"预审批 失败"
            "21" -> {
                mTvPerLimStatusText!!.text = "预审批失败"
                mLineView.setBackgroundColor(UIUtil.getColor(R.color.preliminary_result_fail_line))
                mIvResultImg.setImageResource(R.mipmap.icon_x)
                refreshBtnState(false)
                // Only the failure branch shows the cause view. No other branch hides it again, so
                // once shown it stays visible.
                setPreliminaryErrorCause(errText)
            }

            //"预审批 异常"
            "22" -> {
                mTvPerLimStatusText!!.text = "预审批异常"
                mLineView.setBackgroundColor(UIUtil.getColor(R.color.preliminary_result_exception_line))
                mIvResultImg.setImageResource(R.mipmap.icon_exception)
                // The exception case enables the continue path just as success does.
                refreshBtnState(true)
            }

            //默认预审批进行中
            else -> {
                mTvPerLimStatusText.text = "预审大约需要1-2分钟"
                mLineView.setBackgroundColor(UIUtil.getColor(R.color.preliminary_result_doing))
                mIvResultImg.setImageResource(R.drawable.shape_circle_preliminary_doing)
                refreshBtnState(false)
            }

        }
    }

    private fun setPreliminaryErrorCause(msg: String?) {
        mTvPreliminaryErrorCause.visibility = View.VISIBLE
        // A null message sets empty text while the view stays visible.
        mTvPreliminaryErrorCause.text = msg
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancelAll stops every pending request in the shared OkGo instance, not just the ones
        // this screen started.
        OkGo.getInstance().cancelAll()
    }
}
