/*
 * Drives the personal contract application screen. init takes the audit number from the launching
 * intent and the user, store and dealer values from preferences, stores them in mApplyBean, then
 * starts two lookups: the preliminary review result and the dealer's loan cooperation modes. Every
 * request here uses the same chain (DataTransformer, NetTransformer, ProgressTransformer on the
 * view, and a binding that ends at ActivityEvent.DESTROY) and reports back to the activity, or
 * shows a toast on error. On submit, generateContractId replaces mApplyBean with the view's bean,
 * validates it and sends it to generate a contract id.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.presenter

import android.text.TextUtils

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.FinancialManagerBean
import com.dalronor.BillOfLade.bean.create_apply.TeamworkBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.CreatePersonContractActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.model.PreliminaryReviewModel
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent

class CreatePersonContractPresenter : BasePresenter<CreatePersonContractActivity, CreateContractModel>() {

    /**
     * Application being built. init and the preliminary result write into it, but verifyContent
     * swaps it for the view's bean before submitting, so values set here are sent only if the
     * view's bean still carries them.
     */
    private var mApplyBean = CreateAppBean()

    /**
     * Audit number taken from the intent; init sets it before queryPreliminaryResult reads it.
     */
    private var auditNo = ""

    /**
     * Dealer code from the Preference delegate, empty when unset. It is used both as the bean's
     * dealer id and as distributorId in the cooperation mode query.
     */
    private val providersCode by Preference("providers_code_key", "")

    /**
     * Fills the fixed and preference-based fields, then fires two independent requests; nothing
     * here orders their results, so either callback may arrive first.
     */
    fun init() {
        auditNo = getView().intent.getStringExtra("intent_audit_no")
        // Each local delegate defaults to an empty string, so a missing preference puts an empty
        // string in the bean rather than null.
        val userId by Preference("applyUserId", "")
        val storeCode by Preference("store_code_key", "")
        val storeNameP by Preference("store_code_name", "")
        val providersName by Preference("providers_name_key", "")
// basic message
        mApplyBean.customertype = "03"
        // Customer type "03" and business category "01" are fixed for this screen;
        // queryTeamworkMode sends the same customer type "03".
        mApplyBean.businesscategory = "01"
        mApplyBean.inputuserid = userId
        mApplyBean.storeid = storeCode
        mApplyBean.storeName = storeNameP
        mApplyBean.dealerid = providersCode
        mApplyBean.dealername = providersName

        // Must follow the auditNo assignment, because the lookup is keyed by it.
        queryPreliminaryResult()
        queryTeamworkMode()
    }

    /**
     * Nothing is sent when validation fails, since verifyContent has already shown the reason. On
     * success the server's bean goes to createContractIdSuccess; on failure the error becomes a
     * toast.
     */
    fun generateContractId() {
        if (verifyContent()) {
            model.generatedCompactId(mApplyBean)
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(ProgressTransformer(view))
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<CreateAppBean>() {
                        override fun call(result: CreateAppBean) {
                            view.createContractIdSuccess(result)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }

    /**
     * 初审结果查询（通过审批id查询）
     */
    private fun queryPreliminaryResult() {
        // Uses a fresh PreliminaryReviewModel instead of this presenter's model, querying by audit
        // number at the preliminary result URL.
        PreliminaryReviewModel().requestPreliminaryResult(auditNo, UrlContent.QUERY_PRELIMINARY_RESULT)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<PreliminaryResultBean>() {
                    // Inside run, the names refer to the result's fields: audit number, phone,
                    // customer name, certificate id and both ID card image URLs are copied into
                    // the bean, and the whole bean then goes to the view.
                    override fun call(result: PreliminaryResultBean) {
                        result.run {
                            mApplyBean.auditno = auditno
                            mApplyBean.userPhoneNum = mobileno
                            mApplyBean.customername = customername
                            mApplyBean.certid = certid
                            mApplyBean.identityImgFaceToUrl = idCardFrontImageUrl
                            mApplyBean.identityImgFaceBackUrl = idCardBehindImageUrl
                        }
                        view.setAuditData(mApplyBean)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 获取门店所有财务经理
     */
    fun queryFinancialManager() {
        // The store code is read when this method is called and sent as sno; the manager list goes
        // to the activity unchanged.
        val storeCode by Preference("store_code_key", "")
        val map: MutableMap<String, String> = HashMap()
        map["sno"] = storeCode
        model.queryAllFinancialManager(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<FinancialManagerBean>>() {
                    override fun call(result: List<FinancialManagerBean>) {
                        (view as CreatePersonContractActivity).queryFinancialManagerSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 查询经销商的放款合作模式
     */
    fun queryTeamworkMode() {
        // Asks for the current dealer's modes for customer type "03", with hangupFlag sent empty.
        val map: MutableMap<String, String> = HashMap()
        map["distributorId"] = providersCode
        map["customerType"] = "03"
        map["hangupFlag"] = ""

        model.queryTeamworkMode(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<TeamworkBean>>() {
                    // An empty list produces a toast and skips the activity callback, so
                    // requestTeamworkModeSuccess only ever receives a non-empty list.
                    override fun call(result: List<TeamworkBean>) {
                        if (result.isEmpty()) {
                            view.showToast("经销商未配置放款合作模式，请联系管理员")
                        } else
                            (view as CreatePersonContractActivity).requestTeamworkModeSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * Takes the form state from the view, then checks the required fields in order and stops at
     * the first missing one, showing its hint. The order is: loan type, then the help credit
     * company (unless the mode is "1"), then product name, then financial manager.
     */
    private fun verifyContent(): Boolean {
        mApplyBean = view.createAppBean
        if (TextUtils.isEmpty(mApplyBean.putoutcooperationmode)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_loan_type))
            return false
        }
        // Only mode "1" skips the help company. For example, mode "2" with an empty
        // helpcreditcompany returns false here, before the product name is checked.
        if (mApplyBean.putoutcooperationmode != "1" && TextUtils.isEmpty(mApplyBean.helpcreditcompany)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_help_company))
            return false
        }
        if (TextUtils.isEmpty(mApplyBean.typename)) {
            view.showToast(UIUtil.getString(R.string.hint_select_product_name))
            return false
        }
        if (TextUtils.isEmpty(mApplyBean.managername)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_financial_manager))
            return false
        }
        return true
    }


}
