/*
 * Drives the company-loan contract screen in two independent steps: loading the cooperation-mode
 * options and submitting the application to obtain an id. requestTeamworkMode builds a query map
 * from a stored provider code and the view's application bean, then hands the returned list to the
 * activity. generateContractId writes fixed fields into that same bean, checks required fields in
 * a fixed order, posts the bean as JSON, and writes the returned id onto it before passing it back
 * to the view. Both requests use the same transformer chain: payload unwrapping, network handling,
 * a progress indicator on the view, and binding to the activity's DESTROY event.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.presenter

import android.text.TextUtils

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.TeamworkBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CreateCompanyContractActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.model.CreateCpContractModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 公司贷款：创建合同
 */
class CreateCompanyContractPresenter : BasePresenter<CreateCompanyContractActivity, CreateCpContractModel>() {

    /**
     * 查询合作模式
     */
    fun requestTeamworkMode () {
        // Read through the Preference delegate with an empty-string default, so a missing code is
        // still put into the map as "".
        val providersCode by Preference("providers_code_key", "")
        val companyApplyBean = view.getCompanyApplyBean ()
        val map = HashMap<String, Any?>()
        map["distributorId"] = providersCode
        map["customerType"] = companyApplyBean.customertype
        map["hangupFlag"] = companyApplyBean.isAnchored
        // Uses a fresh CreateContractModel rather than the presenter's own model, whose type is
        // CreateCpContractModel.
        CreateContractModel().queryTeamworkMode(map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<TeamworkBean>>() {
                    override fun call(result: List<TeamworkBean>) {
                        (view as CreateCompanyContractActivity).requestTeamworkModeSuccess (result)
                    }
                    // On failure only a toast is shown; requestTeamworkModeSuccess is not called.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 生成贷款申请id
     */
    fun generateContractId(){
        val userId by Preference("applyUserId", "")
        val applyBean = view.getCompanyApplyBean ()
        // These assignments run before validation, so they are written into the view's bean even
        // when a check below returns early.
        applyBean.customername = view.getCompanyName ()
        applyBean.inputuserid = userId // 贷款申请录入人: 用户登录后的id
        applyBean.businesscategory = "01" // 不需要用户输入, 固定为 "01"

        // Checks run in order, and each failure shows one toast and returns, so only the first
        // problem is reported; for example, an empty name and an empty loan type produce only the
        // name prompt.
        if(TextUtils.isEmpty(applyBean.customername)) {
            view.showToast("请输入公司名称")
            return
        }

        val putoutcooperationmode = applyBean.putoutcooperationmode // 放款形式
        if(TextUtils.isEmpty(putoutcooperationmode)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_loan_type))
            return
        }

        // When putoutcooperationmode is "1", the assisting company may stay empty; any other
        // non-empty value, such as "2", requires helpcreditcompany.
        if(putoutcooperationmode != "1") { // 放款形式不为 "1" 时需要选择协助放款公司
            if(TextUtils.isEmpty(applyBean.helpcreditcompany)) {
                view.showToast(UIUtil.getString(R.string.hint_please_select_help_company))
                return
            }
        }

        val it = applyBean.typename
        if(TextUtils.isEmpty(it)) { // 产品名称
            view.showToast(UIUtil.getString(R.string.hint_select_product_name))
            return
        }

        val data = GsonUtil.toJson(applyBean)
        model.generateCpContractId(data)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object :RxSubscribe<String>() {
                    override fun call(result:String) {
                        // The id is stored on the same bean that was serialized, so the view
                        // receives the full application together with its new applyId.
                        applyBean.applyId = result // 后端返回生成的申请id
                        view.submitApplyDataSuccess(applyBean)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
