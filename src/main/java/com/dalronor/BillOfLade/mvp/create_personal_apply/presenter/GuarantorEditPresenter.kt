/*
 * Backs the guarantor edit screen by loading a guarantor's details and saving edits back.
 * queryGuarantorDetail sends customer id and serial number through MasterPersonModel and passes
 * the resulting bean, or null on failure, to the view. saveOrUpdateGuarantor first runs
 * mustFieldVerify, which reads the request bean and form inputs from the view into
 * mGuarantorDetail, stamps fixed flags and picks one rule set by the help company code. Only when
 * every check in that set passes is the bean sent through the model. The verity methods all read
 * the shared mGuarantorDetail, so they are only valid after mustFieldVerify has assigned it.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.presenter

import android.text.TextUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.GuarantorModel
import com.dalronor.BillOfLade.mvp.core_bc.model.MasterPersonModel
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.GuarantorDetailActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.UIUtil
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 编辑保证人信息
 *
 */
class GuarantorEditPresenter : BasePresenter<GuarantorDetailActivity, GuarantorModel>() {

    /**
     * Assigned only in mustFieldVerify, so any read before the first save attempt throws
     * UninitializedPropertyAccessException; it is reassigned on every save attempt.
     */
    private lateinit var mGuarantorDetail: MainApplicantBean

    /**
     * 查询保证人详细信息
     */
    fun queryGuarantorDetail(customerId: String?, serialNo: String?) {
        // Both values may be null, since the map allows null values; the keys are the lowercase
        // names the query sends.
        val params = HashMap<String, String?>().apply {
            put("customerid", customerId)
            put("serialno", serialNo)
        }
        // bindActivityUntilEvent(DESTROY) disposes the subscription when the activity is
        // destroyed, so neither callback below reaches a destroyed view.
        MasterPersonModel().queryMasterPersonData(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<MainApplicantBean>() {
                    // The loaded bean goes straight to the view; this presenter does not keep it,
                    // and the bean used for saving is read again from the view.
                    override fun call(result: MainApplicantBean) {
                        view.getGuarantorDetailSuccess(result)
                    }

                    // On failure the view still receives getGuarantorDetailSuccess, with null, so
                    // its success handler must accept null before the toast shows the handled
                    // error message.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.getGuarantorDetailSuccess(null)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }

                })
    }

    /**
     * 保存或更改保证人信息
     */
    fun saveOrUpdateGuarantor() {
        // The if has no braces but its body is the whole call chain, so when validation fails
        // nothing is sent and the failing check has already shown its own toast.
        if (mustFieldVerify())
            // Unlike the query, this chain has no DataTransformer, and the subscriber receives the
            // raw BaseBean<String>.
            model.modifyGuarantorDetail(mGuarantorDetail)
                    .compose(NetTransformer())
                    .compose(ProgressTransformer(view))
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<BaseBean<String>>() {
                        // The content of the response is not read; reaching this callback alone
                        // counts as a successful save.
                        override fun call(result: BaseBean<String>) {
                            view.saveGuarantorDataSuccess()
                        }

                        // On failure only a toast is shown, and mGuarantorDetail keeps the values
                        // collected for this attempt.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }

                    })
    }

    /**
     * 必填字段校验
     */
    private fun mustFieldVerify(): Boolean {
        // Fields that are checked later but not copied here, such as marriage or the certificate
        // dates, are only as current as the view's request bean.
        mGuarantorDetail = view.requestBean

        // The code is read before any checks run, and it alone decides which rule set below
        // applies.
        val helpCompanyCode = view.helpCompanyCode()

        // Free-text inputs from the view overwrite the matching bean fields on every attempt, even
        // if a field is blank, so the later checks see what is currently typed.
        mGuarantorDetail.mobiletelephone = view.phoneNumber
        mGuarantorDetail.monthtotal = view.monthlyIncome
        mGuarantorDetail.workcorp = view.companyName
        mGuarantorDetail.worktel = view.officePhone
        mGuarantorDetail.seniority = view.seniority
        mGuarantorDetail.mainBusiness = view.mainBusiness
        mGuarantorDetail.monthexpend = view.familyMonthlyPay
        mGuarantorDetail.localLiveYearLimit = view.localLiveYearLimit

        // These fixed values are written before validation, so they are set on the bean whether or
        // not the checks pass.
        mGuarantorDetail.requestType = "2"
        mGuarantorDetail.childrentotal = "0"
        mGuarantorDetail.flag5 = "1"

        // A null or empty code uses the common rules, and so does any code not listed below, for
        // example "abc".
        if (TextUtils.isEmpty(helpCompanyCode)) {
            return verityCommonData()
        }

        // "picc-ccb" and "picc-hxb" share one rule set; each other listed code has its own.
        return when (helpCompanyCode) {
            "gd-boc" -> verityBocData()

            "yq-faf" -> verityYqCompanyData()

            "picc-ccb", "picc-hxb" -> verityHxRbData()

            else -> verityCommonData()
        }

    }

    /**
     * 验证中行数据
     */
    private fun verityBocData(): Boolean {
        // Checks run in a fixed order and stop at the first failure, so the user sees only one
        // message at a time, and certificate data is asked for first.
        if (TextUtils.isEmpty(mGuarantorDetail.certDateStart)) {
            view.showToast(UIUtil.getString(R.string.please_selects_cert_date_start))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.certDateEnd)) {
            view.showToast(UIUtil.getString(R.string.please_selects_cert_date_end))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.certAddId)) {
            view.showToast(UIUtil.getString(R.string.please_selects_cert_address))
            return false
        }

        // Fails on an empty number or on one that RegexUtil.isLegalPhone rejects, with a single
        // message for both cases.
        if (TextUtils.isEmpty(mGuarantorDetail.mobiletelephone)
                || !RegexUtil.isLegalPhone(mGuarantorDetail.mobiletelephone)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.marriage)) {
            view.showToast("请选择婚姻状况")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.eduexperience)) {
            view.showToast("请选择学历")
            return false
        }

        val monthtotal = mGuarantorDetail.monthtotal
        // TextUtils.isEmpty is true for null and the || short-circuits, so the !! only runs on a
        // non-null value that then must pass isNumeric.
        if (TextUtils.isEmpty(monthtotal) || !RegexUtil.isNumeric(monthtotal!!)) {
            view.showToast("请输入正确本人月收入")
            return false
        }

        // Bounds are inclusive, so "1" and "8382500" pass while "0.5" or "8382500.01" fail; the
        // string is parsed twice, once per comparison.
        if (monthtotal.toDouble() < 1 || monthtotal.toDouble() > 8382500) {
            view.showToast("本人月收入必须大于1,小于8382500远")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.familystatus)) {
            view.showToast("请选择住宅类型")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.familyAddDetail)) {
            view.showToast("请选择住宅地址")
            return false
        }

        // Local residence years, the co-borrower choice and the work entry date are required only
        // under this rule set.
        if (TextUtils.isEmpty(mGuarantorDetail.localLiveYearLimit)) {
            view.showToast(R.string.please_enter_the_number_of_years_of_local_residence)
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.hasCoBorrower)) {
            view.showToast(R.string.please_select_is_common_borrower)
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }

        // An empty office phone and a badly formatted one are checked separately but show the same
        // message.
        if (TextUtils.isEmpty(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        if (!RegexUtil.isOfficeTel(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workEntryDate)) {
            view.showToast(R.string.please_select_work_entry_date)
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workAddDetail)) {
            view.showToast("请输入保证人单位地址")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.postalAddId)) {
            view.showToast("请选择通讯地址")
            return false
        }

        // Reached only when every field above passed.
        return true
    }

    /**
     * 验证 picc-ccb、picc-hxb 数据
     */
    private fun verityHxRbData(): Boolean {
        // Same certificate checks as the "gd-boc" rules, but monthly income below only has to be
        // present, with no numeric or range test.
        if (TextUtils.isEmpty(mGuarantorDetail.certDateStart)) {
            view.showToast(UIUtil.getString(R.string.please_selects_cert_date_start))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.certDateEnd)) {
            view.showToast(UIUtil.getString(R.string.please_selects_cert_date_end))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.certAddId)) {
            view.showToast(UIUtil.getString(R.string.please_selects_cert_address))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.mobiletelephone)
                || !RegexUtil.isLegalPhone(mGuarantorDetail.mobiletelephone)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.marriage)) {
            view.showToast("请选择婚姻状况")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.eduexperience)) {
            view.showToast("请选择学历")
            return false
        }

        // Only presence is checked here; any non-empty text passes.
        if (TextUtils.isEmpty(mGuarantorDetail.monthtotal)) {
            view.showToast("请输入本人月收入")
            return false
        }

        // The main income source is required only under this rule set.
        if (TextUtils.isEmpty(mGuarantorDetail.incomesource)) {
            view.showToast(UIUtil.getString(R.string.please_select_main_income_of_sources))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.familystatus)) {
            view.showToast("请选择住宅类型")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.familyAddDetail)) {
            view.showToast("请选择住宅地址")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }

        // Seniority has to be non-empty but is not checked for format here, unlike the "yq-faf"
        // rules.
        if (TextUtils.isEmpty(mGuarantorDetail.seniority)) {
            view.showToast(UIUtil.getString(R.string.please_enter_seniority))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        if (!RegexUtil.isOfficeTel(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workAddDetail)) {
            view.showToast("请输入保证人单位地址")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.postalAddId)) {
            view.showToast("请选择通讯地址")
            return false
        }

        // Reached only when every field above passed.
        return true
    }

    /**
     * 验证 yq-faf 数据
     */
    private fun verityYqCompanyData(): Boolean {
        // Adds checks the other sets lack: a positive family monthly expense, a seniority format
        // test, unit type and main business.
        if (TextUtils.isEmpty(mGuarantorDetail.certDateStart)) {
            view.showToast(UIUtil.getString(R.string.please_selects_cert_date_start))
            return false
        }
        if (TextUtils.isEmpty(mGuarantorDetail.certDateEnd)) {
            view.showToast(UIUtil.getString(R.string.please_selects_cert_date_end))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.certAddId)) {
            view.showToast(UIUtil.getString(R.string.please_selects_cert_address))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.mobiletelephone)
                || !RegexUtil.isLegalPhone(mGuarantorDetail.mobiletelephone)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.marriage)) {
            view.showToast("请选择婚姻状况")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.eduexperience)) {
            view.showToast("请选择学历")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.monthtotal)) {
            view.showToast("请输入本人月收入")
            return false
        }

        // Same field as the other sets' housing check, with a differently worded message.
        if (TextUtils.isEmpty(mGuarantorDetail.familystatus)) {
            view.showToast("请选择住宅情况")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.familyAddDetail)) {
            view.showToast("请选择住宅地址")
            return false
        }

        // This value is the familyMonthlyPay input copied in mustFieldVerify; it must be non-empty
        // and accepted by RegexUtil.isMoreThanZero.
        val monthexpend = mGuarantorDetail.monthexpend
        if (TextUtils.isEmpty(monthexpend) || !RegexUtil.isMoreThanZero(monthexpend)) {
            view.showToast("请输入正确的家庭月支出且必须大于0")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }

        // Seniority must be non-empty and accepted by RegexUtil.isIntegerOneToNine, and both
        // failures show the same message.
        if (TextUtils.isEmpty(mGuarantorDetail.seniority) || !RegexUtil.isIntegerOneToNine(mGuarantorDetail.seniority)) {
            view.showToast("工龄不能为空,并且必须大于0")
            return false
        }

        // An empty office phone and a badly formatted one are checked separately but show the same
        // message.
        if (TextUtils.isEmpty(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        if (!RegexUtil.isOfficeTel(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workAddDetail)) {
            view.showToast("请输入保证人单位地址")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.postalAddId)) {
            view.showToast("请选择通讯地址")
            return false
        }

        // Unit type and main business are required only under this rule set, and these two checks
        // run last, so they are reached only after the address checks pass.
        if (TextUtils.isEmpty(mGuarantorDetail.cellproperty)) {
            view.showToast("请输入单位类型")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.mainBusiness)) {
            view.showToast(UIUtil.getString(R.string.please_enter_main_business))
            return false
        }

        // Reached only when every field above passed.
        return true
    }

    /**
     * 验证通用数据
     */
    private fun verityCommonData(): Boolean {
        // The default rule set has no certificate date or address checks and starts with the phone
        // number.
        if (TextUtils.isEmpty(mGuarantorDetail.mobiletelephone)
                || !RegexUtil.isLegalPhone(mGuarantorDetail.mobiletelephone)) {
            view.showToast(UIUtil.getString(R.string.hint_input_right_phone_num))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.marriage)) {
            view.showToast("请选择婚姻状况")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.eduexperience)) {
            view.showToast("请选择学历")
            return false
        }

        val monthtotal = mGuarantorDetail.monthtotal
        // Same numeric check as the "gd-boc" rules: the !! runs only after isEmpty has ruled out
        // null.
        if (TextUtils.isEmpty(monthtotal) || !RegexUtil.isNumeric(monthtotal!!)) {
            view.showToast("请输入正确本人月收入")
            return false
        }

        // Same inclusive range of 1 to 8382500 as the "gd-boc" rules, for example "0" fails and
        // "5000" passes.
        if (monthtotal.toDouble() < 1 || monthtotal.toDouble() > 8382500) {
            view.showToast("本人月收入必须大于1,小于8382500远")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.familystatus)) {
            view.showToast("请选择住宅类型")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.familyAddDetail)) {
            view.showToast("请选择住宅地址")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }

        // An empty office phone and a badly formatted one are checked separately but show the same
        // message.
        if (TextUtils.isEmpty(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        if (!RegexUtil.isOfficeTel(mGuarantorDetail.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.workAddDetail)) {
            view.showToast("请输入保证人单位地址")
            return false
        }

        if (TextUtils.isEmpty(mGuarantorDetail.postalAddId)) {
            view.showToast("请选择通讯地址")
            return false
        }

        // Reached only when every field above passed, which lets saveOrUpdateGuarantor send the
        // bean.
        return true
    }
}
