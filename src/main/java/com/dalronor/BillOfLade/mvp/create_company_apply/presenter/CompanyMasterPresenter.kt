/*
 * Loads and saves the main applicant data of a company application. queryMainApplicantData fetches
 * the stored record for the view's contract application. saveOrUpdateMainApplicantApply copies the
 * view's input into the view's masterDetailBean and checks the required fields one by one; only
 * when every check passes does it send the bean as JSON. Both requests use the network transformer
 * and the view's progress transformer, and both end at the activity's destroy event.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.presenter

import android.text.TextUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CompanyMasterActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.model.CreateCpContractModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent

class CompanyMasterPresenter: BasePresenter<CompanyMasterActivity, CreateCpContractModel>() {

    fun queryMainApplicantData() {
        val contractData = view.contractApplyBean
        val param= hashMapOf<String,Any?>()
        param["applyId"] = contractData.applyId
        param["serialno"] = contractData.serialno

        model.queryCpMainApplicant(param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object :RxSubscribe<MainApplicantBean>(){
                    override fun call(result: MainApplicantBean) {
                        // The serial number from the request is written onto the result before it
                        // reaches the view, so the view always gets back the serialno it asked
                        // with.
                        result.serialno=contractData.serialno
                        view.queryMainApplyDataSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure the view still gets its success callback, with null, followed
                        // by a toast, so a missing record is handled through the same path as a
                        // loaded one.
                        view.queryMainApplyDataSuccess(null)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun saveOrUpdateMainApplicantApply() {
        val userId: String by Preference("applyUserId", "")
        val masterDetailBean = view.masterDetailBean
        val contractApplyBean = view.contractApplyBean
        // An empty isActualcarman is set to "2" before saving, so that field is never sent empty.
        if(TextUtils.isEmpty(masterDetailBean.isActualcarman)){
            masterDetailBean.isActualcarman ="2"
        }
        masterDetailBean.serialno = contractApplyBean.serialno

        // The view's inputs are copied onto the bean before validation. The bean therefore holds
        // them even when a check below fails and nothing is sent.
        val legalPersonName = view.legalPersonName
        masterDetailBean.legalPerson = legalPersonName

        val annualTurnover = view.annualTurnover
        masterDetailBean.annualtUrnover = annualTurnover

        val mobileTelephone = view.mobileTelephone
        masterDetailBean.mobiletelePhone = mobileTelephone

        val monthlyTurnover = view.monthlyTurnover
        masterDetailBean.monthLyturnover = monthlyTurnover

        val controlPerson = view.controlPerson
        masterDetailBean.controlPerson = controlPerson

        val profit = view.profit
        masterDetailBean.profit = profit

        masterDetailBean.inputuserid = userId

        // The checks run in a fixed order: selections first, typed values next, addresses last.
        // The first failure shows its toast and returns, so one attempt reports at most one field.
        if(TextUtils.isEmpty(masterDetailBean.registerType)){
            view.showToast(UIUtil.getString(R.string.please_select_register_type))
            return
        }

        if(TextUtils.isEmpty(masterDetailBean.registerDate)){
            view.showToast(UIUtil.getString(R.string.please_select_register_date))
            return
        }

        if(TextUtils.isEmpty(masterDetailBean.organizationNature)){
            view.showToast(UIUtil.getString(R.string.please_select_organization_nature))
            return
        }

        if(TextUtils.isEmpty(masterDetailBean.actualOperatingDate)){
            view.showToast(UIUtil.getString(R.string.please_select_actual_operating_date))
            return
        }

        if(TextUtils.isEmpty(masterDetailBean.unitkind)){
            view.showToast(UIUtil.getString(R.string.please_select_company_unit_kind))
            return
        }

        if(TextUtils.isEmpty(legalPersonName)){
            view.showToast(UIUtil.getString(R.string.please_input_legal_person_name))
            return
        }

        // Annual turnover must be non-empty and must pass StringUtils.isNumeric. A value that the
        // numeric check rejects stops the save with the same toast as an empty one.
        if(TextUtils.isEmpty(annualTurnover)||!StringUtils.isNumeric(annualTurnover)){
            view.showToast(UIUtil.getString(R.string.please_input_annual_turnover))
            return
        }

        if(TextUtils.isEmpty(mobileTelephone)|| !RegexUtil.isLegalPhone(mobileTelephone)){
            view.showToast(UIUtil.getString(R.string.please_input_legal_person_phone))
            return
        }

        // Unlike annual turnover and profit, monthly turnover is only checked for being non-empty.
        if(TextUtils.isEmpty(monthlyTurnover)){
            view.showToast(UIUtil.getString(R.string.please_input_monthly_turnover))
            return
        }

        if(TextUtils.isEmpty(controlPerson)){
            view.showToast(UIUtil.getString(R.string.please_input_control_person_name))
            return
        }

        if(TextUtils.isEmpty(profit)||!StringUtils.isNumeric(profit)){
            view.showToast(UIUtil.getString(R.string.please_input_profit))
            return
        }

        if(TextUtils.isEmpty(masterDetailBean.registerAddDetail)){
            view.showToast(UIUtil.getString(R.string.please_select_register_add))
            return
        }

        if(TextUtils.isEmpty(masterDetailBean.workAddDetail)){
            view.showToast(UIUtil.getString(R.string.please_select_work_add))
            return
        }

        // The whole bean, including fields the view set earlier, is serialized with GsonUtil and
        // sent as one JSON string.
        val params = GsonUtil.toJson(masterDetailBean)

        model.saveOrUpdateCpData(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object :RxSubscribe<String>(){
                    override fun call(result: String) {
                        // The string result is passed to the view unchanged, and the view decides
                        // what follows a save.
                        view.updateMasterDataSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }


}
