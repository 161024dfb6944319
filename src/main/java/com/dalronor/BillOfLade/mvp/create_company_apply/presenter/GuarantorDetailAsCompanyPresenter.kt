/*
 * Loads and saves the details of a company that acts as guarantor. queryCompanyApplyData sends the
 * guarantor's customer id and serial number and passes the returned MainApplicantBean to the view,
 * or null if the request fails. saveOrUpdateCompanyApply copies the typed form values onto the
 * view's guarantor bean and validates selections, typed fields and addresses in that order. It
 * then posts the bean as JSON and notifies the view on success. Both requests use the activity's
 * own progressTransformer and are bound to its DESTROY event.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.presenter

import android.text.TextUtils

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.GuarantorDetailAsCompanyActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.model.CompanyGuarantorModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent

class GuarantorDetailAsCompanyPresenter : BasePresenter<GuarantorDetailAsCompanyActivity, CompanyGuarantorModel>() {

    /**
     * 查询担保人(公司)信息并显示
     */
    fun queryCompanyApplyData () {
        val guarantorBean = view.getGuarantorDetail ()
        val map = HashMap<String, Any?>()
        map["customerId"] = guarantorBean.customerid // 客户编号
        map["serialno"] = guarantorBean.serialno
        model.queryCompanyGuarantorDetail (map)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose((view as GuarantorDetailAsCompanyActivity).progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<MainApplicantBean>() {
                    
                    override fun call(result: MainApplicantBean) {
                        view.queryMainApplyDataSuccess (result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The view receives null before the toast, so queryMainApplyDataSuccess is
                        // called on both outcomes and must treat null as the failure case.
                        view.queryMainApplyDataSuccess (null)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 公司贷款: 保存担保人信息
     */
    fun saveOrUpdateCompanyApply(){
        val userId by Preference("applyUserId", "")
        val guarantorBean = view.getGuarantorDetail ()
        val legalPerson = view.getLegalPersonName ()
        val annualtUrnover = view.getAnnualTurnover ()
        val mobiletelePhone = view.getMobileTelephone ()

        val monthLyturnover = view.getMonthlyTurnover ()
        val controlPerson = view.getControlPerson ()
        val profit = view.getProfit ()

        // An empty isActualcarman is given the literal "2", so the saved record always carries a
        // value for this field; a value that is already set is kept.
        if(TextUtils.isEmpty(guarantorBean.isActualcarman)) {
            guarantorBean.isActualcarman = "2"
        }

        // The form values are written to the bean before any check, so after a failed validation
        // the bean still holds what was typed.
        guarantorBean.legalPerson = legalPerson
        guarantorBean.annualtUrnover = annualtUrnover
        guarantorBean.mobiletelePhone = mobiletelePhone
        guarantorBean.monthLyturnover = monthLyturnover
        guarantorBean.controlPerson = controlPerson
        guarantorBean.profit = profit
        guarantorBean.inputuserid = userId

        // Selection fields are checked first, then typed fields, then the two addresses; each
        // failure shows one toast and stops, so only the first problem is reported.
        if(TextUtils.isEmpty(guarantorBean.registerType)) { // 登记类型
            view.showToast(UIUtil.getString(R.string.please_select_register_type))
            return
        }

        if(TextUtils.isEmpty(guarantorBean.registerDate)) { // 成立日期
            view.showToast(UIUtil.getString(R.string.please_select_register_date))
            return
        }

        if(TextUtils.isEmpty(guarantorBean.organizationNature)) { // 组织机构性质
            view.showToast(UIUtil.getString(R.string.please_select_organization_nature))
            return
        }

        if(TextUtils.isEmpty(guarantorBean.actualOperatingDate)) { // 实际经营起始日
            view.showToast(UIUtil.getString(R.string.please_select_actual_operating_date))
            return
        }

        if(TextUtils.isEmpty(guarantorBean.unitkind)) { // 单位类型
            view.showToast(UIUtil.getString(R.string.please_select_company_unit_kind))
            return
        }

        if(TextUtils.isEmpty(legalPerson)) { // 法人
            view.showToast(UIUtil.getString(R.string.please_input_legal_person_name))
            return
        }
        // Annual turnover and profit must be non-empty and pass StringUtils.isNumeric, while
        // monthly turnover below only has to be non-empty.
        if(TextUtils.isEmpty(annualtUrnover) || !StringUtils.isNumeric(annualtUrnover)) { // 年收入
            view.showToast(UIUtil.getString(R.string.please_input_annual_turnover))
            return
        }
        // The phone must be non-empty and pass RegexUtil.isLegalPhone; either failure gives the
        // same prompt.
        if(TextUtils.isEmpty(mobiletelePhone) || !RegexUtil.isLegalPhone(mobiletelePhone)) { // 法人代表手机号
            view.showToast(UIUtil.getString(R.string.please_input_legal_person_phone))
            return
        }
        if(TextUtils.isEmpty(monthLyturnover)) { // 月收入
            view.showToast(UIUtil.getString(R.string.please_input_monthly_turnover))
            return
        }
        if(TextUtils.isEmpty(controlPerson)) { // 控制人名称
            view.showToast(UIUtil.getString(R.string.please_input_control_person_name))
            return
        }
        if(TextUtils.isEmpty(profit) || !StringUtils.isNumeric(profit)) { // 利润
            view.showToast(UIUtil.getString(R.string.please_input_profit))
            return
        }
        if (TextUtils.isEmpty(guarantorBean.registerAddDetail)) { // 注册地址
            view.showToast(UIUtil.getString(R.string.please_select_register_add))
            return
        }
        if (TextUtils.isEmpty(guarantorBean.workAddDetail)) { // 办公地址
            view.showToast(UIUtil.getString(R.string.please_select_work_add))
            return
        }

        val data = GsonUtil.toJson(guarantorBean)
        // Unlike the query, this chain has no DataTransformer, so the subscriber receives the
        // whole BaseBean<String>.
        model.saveCompanyGuarantorDetail (data)
                .compose(NetTransformer())
                .compose((view as GuarantorDetailAsCompanyActivity).progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    // The result's content is not read; this callback only triggers
                    // updateGuarantorDetailSuccess.
                    override fun call(result: BaseBean<String>) {
                        view.updateGuarantorDetailSuccess ()
                    }
                    // On failure only a toast is shown; updateGuarantorDetailSuccess is not
                    // called.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
