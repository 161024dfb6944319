/*
 * Backs the screen that collects a company's social credit code, anchoring choice and financial
 * manager before contract creation. requestFinancialManager queries managers for the stored store
 * code and passes a non-empty list to the activity. saveData validates the three inputs; only when
 * all pass does it set the credit code and customer type on the application bean and open the
 * contract screen with it. The customertype and isAnchored fields set or checked here are the ones
 * that requestTeamworkMode in CreateCompanyContractPresenter sends.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.presenter

import android.text.TextUtils

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.FinancialManagerBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.WhetherBindingCompanyActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent

class WhetherBindingCompanyPresenter: BasePresenter<WhetherBindingCompanyActivity, CreateContractModel>() {

    /**
     * 查询金融经理信息
     */
    fun requestFinancialManager () {
        // A missing store code falls back to "", which is still sent as sno.
        val storeCode by Preference("store_code_key", "")
        val map = HashMap<String, Any>()
        map["sno"] = storeCode
        model.queryAllFinancialManager (map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<FinancialManagerBean>>() {
                    override fun call(result: List<FinancialManagerBean>) {
                        // An empty list is treated like a failure and only shows a toast, so
                        // setFinancialManagerSuccess always receives at least one manager.
                        if (!result.isEmpty()) {
                            (view as WhetherBindingCompanyActivity).setFinancialManagerSuccess (result)
                        } else {
                            view.showToast("获取金融经理数据失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun saveData () {
        val creditCode = view.getCreditCode ()
        val companyApplyBean = view.getCompanyApplyBean ()
        // Checks run in order with one toast per failure. certid and customertype are assigned
        // only after every check passes, so a rejected form leaves those two fields untouched.
        if (TextUtils.isEmpty(creditCode) || !RegexUtil.isLegalSocialCreditCode (creditCode)) {
            view.showToast("请输入正确的社会统一信用代码")
            return
        }

        if(TextUtils.isEmpty(companyApplyBean.isAnchored)) {
            view.showToast(UIUtil.getString(R.string.please_select_whether_binding))
            return
        }

        if(TextUtils.isEmpty(companyApplyBean.manageuserid)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_financial_manager))
            return
        }

        companyApplyBean.certid = creditCode
        companyApplyBean.customertype = "05"
        view.startCreateContractUI (companyApplyBean)
    }
}
