/*
 * Loads, checks and saves the main applicant's data for an application, and starts ID-card OCR
 * from the same screen. queryMasterPersonData and queryCompactDetail fetch data through the model
 * and pass the results to the activity. A save first runs mustFieldVerify, which copies the form's
 * text rows into mRequestBean and then runs the check set chosen by the helpCompany value.
 * checkSpouseInfo verifies, asks the server to check the spouse, and on success calls
 * saveOrUpdateMainApplicant, which verifies again. The OCR path runs requestAndroidPermission,
 * then getTencentSign, then startOcrScan, and the last two share mNonce.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.Manifest
import android.text.TextUtils

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.compact.CompactDetailBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.exception.ApiException
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.MasterPersonModel
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.MasterPersonActivity
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

/**
 * 主申请人 Presenter
 */
class MasterPersonPresenter : BasePresenter<MasterPersonActivity, MasterPersonModel>() {

    /*OCR请求对象*/
    private val mOcrModel: OCRModel = OCRModel()
    /*本次交易流水号*/
    private lateinit var mNonce: String
    /*主申请人保存需要的参数*/
    private lateinit var mRequestBean: MainApplicantBean

    /**
     *   查询主申请人信息
     */
    fun queryMasterPersonData(customerId: String?) {
        // The key customerid is always put, even when customerId is null, so the request carries
        // the entry with a null value.
        val map = HashMap<String, String?>()
        map["customerid"] = customerId

        // The transformers are applied in this order: DataTransformer, NetTransformer, the view's
        // progress transformer, then bindUntilOnDestroyEvent. Most requests in this class use the
        // same chain.
        model.queryMasterPersonData(map)
            .compose(DataTransformer())
            .compose(NetTransformer())
            .compose(view.getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MainApplicantBean>() {
                override fun call(result: MainApplicantBean) {
                    // The view receives the loaded bean and fills the form from it.
                    view.getMasterPersonSuccess(result)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On failure the view still gets a call, with null, so the screen goes through
                    // the same entry point whether or not data arrived. The toast comes after that
                    // call.
                    view.getMasterPersonSuccess(null)
                    view.showToast(ExceptionHandle.handleExceptionMsg(e))
                }
            })
    }

    /**
     *  保存或更新主申请人
     */
    fun saveOrUpdateMainApplicant() {
        // The request is sent only when verification passes. mustFieldVerify also assigns
        // mRequestBean, and the next line reads that field. Without the call, a first save would
        // read an uninitialised lateinit field and throw.
        if (mustFieldVerify()) {
            // The bean that is sent comes from the model's marriage-based helper, not from
            // mRequestBean directly.
            val personDataByMarriage: MainApplicantBean =
                MasterPersonModel.getPersonDataByMarriage(mRequestBean)

            // The String result is not used. Success means only that the call completed without
            // error.
            model.saveOrUpdateMasterPerson(personDataByMarriage)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String>() {
                    override fun call(result: String) {
                        // The view handles the screen's follow-up after a successful save.
                        view.saveMainApplicantSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed save only shows a toast. The screen and mRequestBean are left
                        // as they were.
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
        }
    }

    /**
     * 必输项验证
     */
    fun mustFieldVerify(): Boolean {
        // Each call replaces mRequestBean with the view's current bean. The lines below then
        // overwrite the text-entry fields with what the SingleLineView rows show. Any field not
        // copied here, such as marriage, houseRight or certAddId, is checked exactly as
        // getRequestBean supplied it.
        mRequestBean = view.getRequestBean()
        // The returned channel value selects which check set applies. A null value is allowed and
        // falls through to defaultVerity.
        val helpCompany: String? = view.helpCompany()
        val mSlvFamilyMonthlyPay: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvFamilyMonthlyPay)
        // Each row's etCenterText goes into one bean field. These copies are plain assignments, so
        // their order does not matter, and they run before any check so the checks see the latest
        // input.
        mRequestBean.monthexpend = mSlvFamilyMonthlyPay.etCenterText
        val mSlvMainBusiness: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvMainBusiness)
        mRequestBean.mainBusiness = mSlvMainBusiness.etCenterText
        val mSlvMonthlyIncome: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvMonthlyIncome)
        mRequestBean.oneselfincome = mSlvMonthlyIncome.etCenterText
        val mSlvCompanyName: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvCompanyName)
        mRequestBean.workcorp = mSlvCompanyName.etCenterText
        val mSlvOfficePhone: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvOfficePhone)
        mRequestBean.worktel = mSlvOfficePhone.etCenterText
        val mSlvPopulation: SingleLineView = view.findViewById<SingleLineView>(R.id.mSlvPopulation)
        mRequestBean.population = mSlvPopulation.etCenterText
        val mSlvSeniority: SingleLineView = view.findViewById<SingleLineView>(R.id.mSlvSeniority)
        mRequestBean.seniority = mSlvSeniority.etCenterText
        val mSlvLocalLiveYearLimit: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvLocalLiveYearLimit)
        mRequestBean.localLiveYearLimit = mSlvLocalLiveYearLimit.etCenterText
        val mSlvMotherSuperName: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvMotherSuperName)
        mRequestBean.motherSurname = mSlvMotherSuperName.etCenterText
        val mSlvFamilyDebt: SingleLineView = view.findViewById<SingleLineView>(R.id.mSlvFamilyDebt)
        mRequestBean.familyTotalDebt = mSlvFamilyDebt.etCenterText
        val mSlvEmilAddress: SingleLineView = view.findViewById<SingleLineView>(R.id.mSlvEmilAddress)
        mRequestBean.emailadd = mSlvEmilAddress.etCenterText
        val mSlvSpouseName: SingleLineView = view.findViewById<SingleLineView>(R.id.mSlvSpouseName)
        mRequestBean.spousename = mSlvSpouseName.etCenterText
        val mSlvSpousePhone: SingleLineView = view.findViewById<SingleLineView>(R.id.mSlvSpousePhone)
        mRequestBean.spousetel = mSlvSpousePhone.etCenterText
        val mSlvSpouseIdCard: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvSpouseIdCard)
        mRequestBean.spousecertid = mSlvSpouseIdCard.etCenterText
        val mSlvSpouseCompanyName: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvSpouseCompanyName)
        mRequestBean.spouseworkcorp = mSlvSpouseCompanyName.etCenterText
        val mSlvSpouseSeniority: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvSpouseSeniority)
        mRequestBean.spouseSeniority = mSlvSpouseSeniority.etCenterText
        val mSlvSpouseWorkTel: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvSpouseWorkTel)
        mRequestBean.spouseWorktel = mSlvSpouseWorkTel.etCenterText
        val mSlvSpouseMonthlyIncome: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvSpouseMonthlyIncome)
        mRequestBean.spouseincome = mSlvSpouseMonthlyIncome.etCenterText

        // 按渠道选择对应的必输项验证
        return if (!helpCompany.isNullOrEmpty()) {
            // The match is exact string equality on the channel value. For example, "picc-hxb"
            // runs hxrbInputVerity, while any value not listed, such as "PICC-HXB" with different
            // case, runs defaultVerity.
            when (helpCompany) {
                "picc-ccb" ->
                    ccbInputVerity()
                "picc-hxb" ->
                    hxrbInputVerity()
                "gd-boc" ->
                    bocInputVerity()
                "yq-faf" ->
                    fawAutoInputVerity()
                else -> defaultVerity()
            }
        } else {
            // Both a null and an empty channel value use the default checks.
            defaultVerity()
        }
    }

    /**
     *  gd-boc  必填字段验证
     */
    private fun bocInputVerity(): Boolean {
//        1	身份证地址	必输项
        if (TextUtils.isEmpty(mRequestBean.certAddId)) {
            // Every check in these methods shows one toast and returns false at the first failing
            // field. The order of the checks therefore decides which message the user sees first,
            // and later fields are not examined.
            view.showToast("请填写身份证地址")
            return false
        }
//        2	电子邮箱	必输项，email
        if (TextUtils.isEmpty(mRequestBean.emailadd)
            || !RegexUtil.isEmail(mRequestBean.emailadd!!)
        ) {
            // TextUtils.isEmpty is true for null, so the !! on the right side runs only when the
            // value is non-null.
            view.showToast("请输入正确的电子邮箱")
            return false
        }
//        3	学历	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.eduexperience)) {
            view.showToast(UIUtil.getString(R.string.hint_select_education))
            return false
        }
//        4	最高学位	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.edudegree)) {
            view.showToast(UIUtil.getString(R.string.hint_select_educational_level))
            return false
        }
//        5	婚姻状况	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.marriage)) {
            view.showToast(UIUtil.getString(R.string.new_apply_marital_state))
            return false
        }
//        6	母亲姓名	必输项，文本框
        if (TextUtils.isEmpty(mRequestBean.motherSurname)) {
            view.showToast("请输入母亲姓氏")
            return false
        }
//        7	本人月收入	必输项，文本框，大于1，小于8332500
        if (TextUtils.isEmpty(mRequestBean.oneselfincome) || !RegexUtil.isNumeric(
                mRequestBean.oneselfincome!!
            )
        ) {
            view.showToast("请输入正确本人月收入")
            return false
        }
        // Both bounds are strict. An input of "1" or "8332500" passes, while "0.5" and
        // "8332500.01" fail with this toast.
        if (mRequestBean.oneselfincome!!.toDouble() < 1 || mRequestBean.oneselfincome!!.toDouble() > 8332500) {
            view.showToast("本人月收入必须大于1,小于8332500远")
            return false
        }
//        8	家庭负债产值	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.familyTotalDebt)) {
            view.showToast("请输入家庭负资产值")
            return false
        }
//        9	住宅类型	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.familystatus)) {
            view.showToast("请选择住宅类型")
            return false
        }
//        10	住宅产权	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.houseRight)) {
            view.showToast("请选择住宅产权")
            return false
        }
//        11	本地居住年限	必输项
        if (TextUtils.isEmpty(mRequestBean.localLiveYearLimit)) {
            view.showToast("请输入本地居住年限")
            return false
        }
//        12	住宅地址	必输项
        if (TextUtils.isEmpty(mRequestBean.familyAddId)) {
            view.showToast("请选择住宅地址")
            return false
        }
//        14	单位名称	必输项
        if (TextUtils.isEmpty(mRequestBean.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }
//        15	单位行业	必输项
        if (TextUtils.isEmpty(mRequestBean.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }
//        16	职业	必输项
        if (TextUtils.isEmpty(mRequestBean.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }
//        17	职务	必输项
        if (TextUtils.isEmpty(mRequestBean.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }
//        18	办公电话	必输项
        if (TextUtils.isEmpty(mRequestBean.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }
//        19	单位地址	必输项
        if (TextUtils.isEmpty(mRequestBean.workAddDetail)) {
            view.showToast("请输入主申人单位地址")
            return false
        }
//        20	参加工作时间	必输项，日期
        if (TextUtils.isEmpty(mRequestBean.workedDate)) {
            view.showToast("请选择参加工作的时间")
            return false
        }
//        21	进入本单位时间	必输项，日期
        if (TextUtils.isEmpty(mRequestBean.workEntryDate)) {
            view.showToast("请选择进入本单位时间")
            return false
        }
//        进入本单位时间不能早于参加工作时间
        val parseWorkedDate: Long = DateUtil.getLongFromDateString(mRequestBean.workedDate)
        if (DateUtil.getLongFromDateString(mRequestBean.workEntryDate) < parseWorkedDate) {
            // This message goes through ToastUtils.showLong rather than view.showToast. Because
            // the comparison is strict less-than, an entry date that equals the start-of-work date
            // passes.
            ToastUtils.showLong(UIUtil.getString(R.string.to_enter_cannot_be_earlier_working_hour))
            return false
        }
//        22	单位性质	必输项，下拉待选
        if (TextUtils.isEmpty(mRequestBean.cellproperty)) {
            view.showToast("请选择单位性质")
            return false
        }
//        主申人婚姻状态已婚时，请完善配偶信息
        if (mRequestBean.marriage == "2") {
            // Only here does the result depend on the spouse: checkSpouseData's answer becomes
            // this method's answer. Any other marriage value returns true.
            return checkSpouseData()
        }

        // This point is reached only when every field in the gd-boc set is filled.
        return true
    }

    /**
     *  picc-ccb   必填字段验证
     */
    private fun ccbInputVerity(): Boolean {
//        1	身份证地址p_certificateaddrno	文本框，	必输项
        if (TextUtils.isEmpty(mRequestBean.certAddId)) {
            // This check set looks at more housing and work fields than defaultVerity, and it also
            // checks the displayed text of some rows, not only the bean.
            view.showToast("请填写身份证地址")
            return false
        }
//        2	学历p_educationexpno	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.eduexperience)) {
            view.showToast(UIUtil.getString(R.string.hint_select_education))
            return false
        }
//        3	婚姻状况p_marriageno	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.marriage)) {
            view.showToast(UIUtil.getString(R.string.new_apply_marital_state))
            return false
        }
//        4	本人月收入PS_SalaryPerMonth	文本框	必输项
        if (TextUtils.isEmpty(mRequestBean.oneselfincome)) {
            view.showToast("请输入本人月收入")
            return false
        }
//        5	主要收入来源PS_SourceIncomeMainno	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.incomesource)) {
            view.showToast(UIUtil.getString(R.string.please_select_main_income_of_sources))
            return false
        }
//        6	家庭人口数	必输项	不能为0
        if (TextUtils.isEmpty(mRequestBean.population)
            || "0" == mRequestBean.population
        ) {
            // Only the exact text "0" is rejected besides empty. Any other non-empty text passes
            // this check.
            view.showToast("请输入大于0的家庭人口数")
            return false
        }
//        7	住宅类型family_typeno	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.familystatus)) {
            view.showToast("请选择住宅类型")
            return false
        }
//        8	住宅产权类型house_rightno	下拉单选	必输项
        val mSlvHouseRight: SingleLineView = view.findViewById<SingleLineView>(R.id.mSlvHouseRight)
        // Both the bean value and the label shown on the row must be non-empty. A bean value
        // without a displayed label still fails.
        if (TextUtils.isEmpty(mRequestBean.houseRight) || TextUtils.isEmpty(mSlvHouseRight.tvCenterText)
        ) {
            view.showToast(UIUtil.getString(R.string.please_select_house_right))
            return false
        }
//        9	住宅地址family_addr_no	必输项
        if (TextUtils.isEmpty(mRequestBean.familyAddId)) {
            view.showToast("请选择住宅地址")
            return false
        }
//        10	有无社保	非必输项，为空时默认为1
        if (TextUtils.isEmpty(mRequestBean.socialSecurity)) {
            // This check can change data: an empty field is set to "1" in mRequestBean. The
            // default stays in the bean even if a later check fails, so the next save attempt sees
            // "1".
            mRequestBean.socialSecurity = "1"
        }
//        11	有无资产证明	非必输项，为空时默认为1
        if (TextUtils.isEmpty(mRequestBean.proofAsset)) {
            mRequestBean.proofAsset = "1"
        }
//        12	房屋类型housetype	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.houseType)) {
            view.showToast(UIUtil.getString(R.string.please_select_house_type))
            return false
        }
//        13	房屋来源housesource	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.houseSource)) {
            view.showToast(UIUtil.getString(R.string.please_select_house_source))
            return false
        }
//        14	本地居住类型localliveType	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.localLiveType)) {
            view.showToast(UIUtil.getString(R.string.please_select_local_live_type))
            return false
        }
//        15	本地居住年限localLiveYearLimit	文本框	必输项
        if (TextUtils.isEmpty(mRequestBean.localLiveYearLimit)) {
            view.showToast("请输入本地居住年限")
            return false
        }
//        16	单位名称workcorp	文本框	
        if (TextUtils.isEmpty(mRequestBean.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }
//        17	单位行业unitkind
        if (TextUtils.isEmpty(mRequestBean.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }
//        18	职业occupation
        if (TextUtils.isEmpty(mRequestBean.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }
//        19	职务headship	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }
//        20	办公电话workTel	文本框	必输项
        if (TextUtils.isEmpty(mRequestBean.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }
        // The format is checked only after the emptiness check. Both failures show the same
        // message, so the user cannot tell which one was hit.
        if (!RegexUtil.isOfficeTel(mRequestBean.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }
//        21	单位地址	文本框	必输项
        if (TextUtils.isEmpty(mRequestBean.workAddDetail)) {
            view.showToast("请输入主申人单位地址")
            return false
        }
//        22	进入本单位时间	日期	必输项
        if (TextUtils.isEmpty(mRequestBean.workEntryDate)) {
            view.showToast(UIUtil.getString(R.string.please_select_work_entry_date))
            return false
        }
//        23	本单位工作年限	文本框	必输项
        if (TextUtils.isEmpty(mRequestBean.seniority)) {
            view.showToast(UIUtil.getString(R.string.please_enter_seniority))
            return false
        }
//        24	单位性质	下拉单选	必输项
        val cellproperty: String? = mRequestBean.cellproperty
        // cellproperty is held in a local variable because the job-type check below uses it again
        // to pick its message.
        if (TextUtils.isEmpty(cellproperty)) {
            view.showToast(UIUtil.getString(R.string.please_select_cell_property))
            return false
        }

//        25	职业类别未选时，按单位性质提示
        val mSlvOfficeTypeCode: SingleLineView =
            view.findViewById<SingleLineView>(R.id.mSlvOfficeJobType)

        // The job-type row is judged only by its displayed text; no bean field is checked. When
        // the text is empty, a cellproperty of "1" or "2" shows the please_select_government
        // message, and any other value shows please_select_non_government.
        if (TextUtils.isEmpty(mSlvOfficeTypeCode.tvCenterText)) {
            if ("1" != cellproperty && "2" != cellproperty
            ) {

                view.showToast(UIUtil.getString(R.string.please_select_non_government))
            } else {

                view.showToast(UIUtil.getString(R.string.please_select_government))
            }
            // Either message ends the check with false.
            return false
        }
//        主申人婚姻状态已婚时，请完善配偶信息
        if (mRequestBean.marriage == "2") {
//        配偶姓名	必输项
            if (TextUtils.isEmpty(mRequestBean.spousename)) {
                // The picc-ccb spouse checks are written inline instead of calling
                // checkSpouseData. They cover more fields, such as ID dates, address, education,
                // house and profession type.
                view.showToast("请输入配偶姓名")
                return false
            }
//        配偶证件号码	必输项,合法的身份证号
            if (TextUtils.isEmpty(mRequestBean.spousecertid) || !RegexUtil.isLegalIdCardCode(
                    mRequestBean.spousecertid
                )
            ) {
                // An ID that is present but fails isLegalIdCardCode gets the same message as an
                // empty one.
                view.showToast("请输入配偶正确的身份证号码")
                return false
            }
//        主次申人不可同性别, 若同则提示: 主申人和配偶性别相同请修改后重新提交
            val mainIdcard: String? = mRequestBean.certid
            // The main applicant's certid is passed as it is, without its own emptiness check. A
            // true result from genderIsEquals blocks the save.
            if (StringUtils.genderIsEquals(
                    mainIdcard,
                    mRequestBean.spousecertid
                )
            ) {
                view.showToast("主申人和配偶性别相同请修改后重新提交")
                return false
            }
//        配偶证件签发日期	
            if (TextUtils.isEmpty(mRequestBean.spouseCertDateStart)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_cert_date_start))
                return false
            }
//        配偶证件签发有效日期	
            if (TextUtils.isEmpty(mRequestBean.spouseCertDateEnd)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_cert_date_end))
                return false
            }
//        配偶证件地址	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseCertAddId)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_cert_address))
                return false
            }
//        配偶学历	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseEduexperience)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_education_type))
                return false
            }
//        配偶联系方式	必输项
            if (TextUtils.isEmpty(mRequestBean.spousetel) || !RegexUtil.isLegalPhone(mRequestBean.spousetel)) {
                view.showToast("请输入配偶正确的手机号码")
                return false
            }
//        配偶是否工作	为空时默认为1
            if (TextUtils.isEmpty(mRequestBean.spouseIsWork)) {
                // As with socialSecurity, an empty spouseIsWork is filled with "1" rather than
                // rejected.
                mRequestBean.spouseIsWork = "1"
            }
//        配偶单位名称	
            if (TextUtils.isEmpty(mRequestBean.spouseworkcorp)) {
                view.showToast("请输入配偶单位名称")
                return false
            }
//        配偶单位地址	
            if (TextUtils.isEmpty(mRequestBean.spouseAddDetail)) {
                view.showToast("请输入配偶单位地址")
                return false
            }
//        配偶职业	
            if (TextUtils.isEmpty(mRequestBean.spouseOccupation)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_profession))
                return false
            }
//        配偶职务	
            if (TextUtils.isEmpty(mRequestBean.spouseHeadship)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_duty))
                return false
            }
//        配偶工作年限	
            if (TextUtils.isEmpty(mRequestBean.spouseSeniority)) {
                view.showToast(UIUtil.getString(R.string.please_enter_spouse_seniority))
                return false
            }
//        配偶单位电话	
            if (TextUtils.isEmpty(mRequestBean.spouseWorktel) || !RegexUtil.isOfficeTel(
                    mRequestBean.spouseWorktel
                )
            ) {
                view.showToast("请输入配偶正确的办公电话")
                return false
            }
//        主要收入来源	
            if (TextUtils.isEmpty(mRequestBean.spouseIncomesource)) {
                view.showToast(UIUtil.getString(R.string.please_select_spouse_main_income_of_sources))
                return false
            }
//        配偶月收入	必输项, 单位：元
            if (TextUtils.isEmpty(mRequestBean.spouseincome)) {
                view.showToast("请输入配偶月收入")
                return false
            }
//        住宅类型	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseHouseType)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_house_type))
                return false
            }
//        房屋性质	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseHouseNature)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_house_nature))
                return false
            }
//                配偶职业类型	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseProfessionType)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_profession_type))
                return false
            }

        }

        // This line is reached when every check passes. For an applicant whose marriage is not
        // "2", the spouse block is skipped entirely.
        return true
    }

    /**
     *  picc-hxb 必填项验证
     */
    private fun hxrbInputVerity(): Boolean {
//        1	身份证地址p_certificateaddrno	文本框	必输项
        if (TextUtils.isEmpty(mRequestBean.certAddId)) {
            // The picc-hxb set matches picc-ccb up to the work fields. It has no house type, house
            // source, local-live or job-type checks, and it checks cellproperty before
            // workEntryDate.
            view.showToast("请填写身份证地址")
            return false
        }
//        2	学历p_educationexpno	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.eduexperience)) {
            view.showToast(UIUtil.getString(R.string.hint_select_education))
            return false
        }

//        3	婚姻状况p_marriageno	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.marriage)) {
            view.showToast(UIUtil.getString(R.string.new_apply_marital_state))
            return false
        }

//        4	本人月收入PS_SalaryPerMonth	文本框	必输项
        if (TextUtils.isEmpty(mRequestBean.oneselfincome)) {
            view.showToast("请输入本人月收入")
            return false
        }

//        5	主要收入来源PS_SourceIncomeMainno	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.incomesource)) {
            view.showToast(UIUtil.getString(R.string.please_select_main_income_of_sources))
            return false
        }

//        6	家庭人口数	必输项	不能为0
        if (TextUtils.isEmpty(mRequestBean.population) || "0" == mRequestBean.population) {
            // Only the exact text "0" counts as a zero population here.
            view.showToast("请输入大于0的家庭人口数")
            return false
        }
//        7	住宅类型family_typeno	下拉单选	必输项
        if (TextUtils.isEmpty(mRequestBean.familystatus)) {
            view.showToast("请选择住宅类型")
            return false
        }
//        8	住宅产权类型house_rightno	下拉单选	必输项
        val mSlvHouseRight: SingleLineView = view.findViewById<SingleLineView>(R.id.mSlvHouseRight)
        // As in ccbInputVerity, both the bean's houseRight and the row's displayed label must be
        // present.
        if (TextUtils.isEmpty(mRequestBean.houseRight) ||
            TextUtils.isEmpty(mSlvHouseRight.tvCenterText)
        ) {
            view.showToast(UIUtil.getString(R.string.please_select_house_right))
            return false
        }
//        9	住宅地址family_addr_no	必输项
        if (TextUtils.isEmpty(mRequestBean.familyAddId)) {
            view.showToast("请选择住宅地址")
            return false
        }
//        10	有无社保	非必输项，为空时默认为1
        if (TextUtils.isEmpty(mRequestBean.socialSecurity)) {
            // These two optional fields get the default "1" written back into mRequestBean.
            mRequestBean.socialSecurity = "1"
        }
//        11	有无资产证明	非必输项，为空时默认为1
        if (TextUtils.isEmpty(mRequestBean.proofAsset)) {
            mRequestBean.proofAsset = "1"
        }
//        12	单位名称workcorp	必输项
        if (TextUtils.isEmpty(mRequestBean.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }
//        13	单位行业unitkind	必输项
        if (TextUtils.isEmpty(mRequestBean.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }
//        14	职业occupation	必输项
        if (TextUtils.isEmpty(mRequestBean.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }
//        15	职务headship	必输项
        if (TextUtils.isEmpty(mRequestBean.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }
//        16	办公电话worktel	必输项
        if (TextUtils.isEmpty(mRequestBean.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }
        // An office phone that is present but fails isOfficeTel is rejected with the same message
        // as an empty one.
        if (!RegexUtil.isOfficeTel(mRequestBean.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }
//        17	单位地址	必输项
        if (TextUtils.isEmpty(mRequestBean.workAddDetail)) {
            view.showToast("请输入主申人单位地址")
            return false
        }
//        18	单位性质cellproperty	必输项
        if (TextUtils.isEmpty(mRequestBean.cellproperty)) {
            view.showToast(UIUtil.getString(R.string.please_select_cell_property))
            return false
        }
//        19	进入本单位时间workentrydate	必输项
        if (TextUtils.isEmpty(mRequestBean.workEntryDate)) {
            view.showToast(UIUtil.getString(R.string.please_select_work_entry_date))
            return false
        }
//        20	工作年限seniority
        if (TextUtils.isEmpty(mRequestBean.seniority)) {
            view.showToast(UIUtil.getString(R.string.please_enter_seniority))
            return false
        }

//        主申人婚姻状态已婚时，请完善配偶信息
        if (mRequestBean.marriage == "2") {
//        配偶姓名spousename	必输项
            if (TextUtils.isEmpty(mRequestBean.spousename)) {
                // The picc-hxb spouse checks are inline. Compared with picc-ccb, they stop after
                // monthly income and leave out the house and profession-type fields.
                view.showToast("请输入配偶姓名")
                return false
            }
//        配偶证件号码spousecertid	必输项,合法的身份证号
            if (TextUtils.isEmpty(mRequestBean.spousecertid) || !RegexUtil.isLegalIdCardCode(
                    mRequestBean.spousecertid
                )
            ) {
                view.showToast("请输入配偶正确的身份证号码")
                return false
            }
//        主次申人不可同性别, 若同则提示: 主申人和配偶性别相同请修改后重新提交
            val mainIdCard: String? = mRequestBean.certid
            // Matching genders, as judged by StringUtils.genderIsEquals on the two ID numbers,
            // block the save.
            if (StringUtils.genderIsEquals(mainIdCard, mRequestBean.spousecertid)) {
                view.showToast("主申人和配偶性别相同请修改后重新提交")
                return false
            }
//        配偶证件签发日期	spouseCardSignTime	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseCertDateStart)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_cert_date_start))
                return false
            }
//        配偶证件有效日期spousecardvalidtime	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseCertDateEnd)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_cert_date_end))
                return false
            }
//        配偶证件地址spousecertaddid	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseCertAddId)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_cert_address))
                return false
            }
//        配偶学历spouseeduexperience	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseEduexperience)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_education_type))
                return false
            }
//        配偶联系方式spousemobile	必输项
            if (TextUtils.isEmpty(mRequestBean.spousetel) || !RegexUtil.isLegalPhone(mRequestBean.spousetel)) {
                view.showToast("请输入配偶正确的手机号码")
                return false
            }
//        配偶是否工作spouseIsWork	为空时默认为1
            if (TextUtils.isEmpty(mRequestBean.spouseIsWork)) {
                // An empty spouseIsWork is filled with "1" before the spouse company checks run.
                mRequestBean.spouseIsWork = "1"
            }
//        配偶单位名称spouseworkcorp	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseworkcorp)) {
                view.showToast("请输入配偶单位名称")
                return false
            }
//        配偶单位地址spouseAddDetail	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseAddDetail)) {
                view.showToast("请输入配偶单位地址")
                return false
            }
//        配偶职业spouseOccupation	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseOccupation)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_profession))
                return false
            }
//        配偶职务spouseHeadship	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseHeadship)) {
                view.showToast(UIUtil.getString(R.string.please_selects_spouse_duty))
                return false
            }
//        配偶工作年限spouseSeniority	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseSeniority)) {
                view.showToast(UIUtil.getString(R.string.please_enter_spouse_seniority))
                return false
            }
//        配偶单位电话spouseWorktel	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseWorktel) || !RegexUtil.isOfficeTel(mRequestBean.spouseWorktel)) {
                view.showToast("请输入配偶正确的办公电话")
                return false
            }
//        主要收入来源spouseIncomesource	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseIncomesource)) {
                view.showToast(UIUtil.getString(R.string.please_select_spouse_main_income_of_sources))
                return false
            }
//        配偶月收入spouseincome	必输项
            if (TextUtils.isEmpty(mRequestBean.spouseincome)) {
                view.showToast("请输入配偶月收入")
                return false
            }

        }

        // This line is reached when every picc-hxb check passes, or when the applicant's marriage
        // value is not "2".
        return true
    }

    /**
     *  yq-faf 必输项验证
     */
    private fun fawAutoInputVerity(): Boolean {
//        1	身份证地址	必输项
        if (TextUtils.isEmpty(mRequestBean.certAddId)) {
            // The yq-faf set adds a household expense check and a main business check, and limits
            // its spouse checks to identity, phone and company.
            view.showToast("请填写身份证地址")
            return false
        }
//        2	学历	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.eduexperience)) {
            view.showToast(UIUtil.getString(R.string.hint_select_education))
            return false
        }

//        3	婚姻状况	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.marriage)) {
            view.showToast(UIUtil.getString(R.string.new_apply_marital_state))
            return false
        }

//        4	本人月收入	必输项
        if (TextUtils.isEmpty(mRequestBean.oneselfincome)) {
            view.showToast("请输入本人月收入")
            return false
        }

//        5	目前居住情况	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.familystatus)) {
            view.showToast("请选择住宅类型")
            return false
        }

//        6	住宅地址	必输项
        if (TextUtils.isEmpty(mRequestBean.familyAddId)) {
            view.showToast("请选择住宅地址")
            return false
        }

//        7	家庭月支出	必输项
        if (TextUtils.isEmpty(mRequestBean.monthexpend) || !RegexUtil.isMoreThanZero(mRequestBean.monthexpend)) {
            // Besides being non-empty, the expense must pass RegexUtil.isMoreThanZero. The one
            // message covers both failures.
            view.showToast("请输入正确的家庭月支出且必须大于0")
            return false
        }

//        8	单位名称	必输项
        if (TextUtils.isEmpty(mRequestBean.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }
//        9	单位行业	必输项
        if (TextUtils.isEmpty(mRequestBean.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }
//        10	职业	必输项
        if (TextUtils.isEmpty(mRequestBean.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }
//        11	职务	必输项
        if (TextUtils.isEmpty(mRequestBean.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }
//        12	办公电话	必输项
        if (TextUtils.isEmpty(mRequestBean.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }
        if (!RegexUtil.isOfficeTel(mRequestBean.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }
//        13	单位地址	必输项
        if (TextUtils.isEmpty(mRequestBean.workAddDetail)) {
            view.showToast("请输入主申人单位地址")
            return false
        }
//        14	单位性质	必输项
        if (TextUtils.isEmpty(mRequestBean.cellproperty)) {
            view.showToast(UIUtil.getString(R.string.please_select_cell_property))
            return false
        }
//        15	工龄	必输项，需要大于0
        if (TextUtils.isEmpty(mRequestBean.seniority) || !RegexUtil.isIntegerOneToNine(
                mRequestBean.seniority
            )
        ) {
            // Seniority must pass RegexUtil.isIntegerOneToNine, and both failures show the same
            // message.
            view.showToast("工龄不能为空,并且必须大于0")
            return false
        }

//        17	主要业务	必输项
        if (TextUtils.isEmpty(mRequestBean.mainBusiness)) {
            // mainBusiness was copied from the mSlvMainBusiness row in mustFieldVerify. Among
            // these check sets, only yq-faf requires it.
            view.showToast(UIUtil.getString(R.string.please_enter_main_business))
            return false
        }
//        主申人婚姻状态已婚时，请完善配偶信息
        if (mRequestBean.marriage == "2") {
//        配偶姓名/名称	必输项
            if (TextUtils.isEmpty(mRequestBean.spousename)) {
                // The yq-faf spouse checks run inline and cover name, ID, gender difference,
                // phone, company name and company address.
                view.showToast("请输入配偶姓名")
                return false
            }
//        配偶证件号码	必输项,合法的身份证号
            if (TextUtils.isEmpty(mRequestBean.spousecertid) || !RegexUtil.isLegalIdCardCode(
                    mRequestBean.spousecertid
                )
            ) {
                view.showToast("请输入配偶正确的身份证号码")
                return false
            }
//        主次申人不可同性别, 若同则提示: 主申人和配偶性别相同请修改后重新提交
            val mainIdCard: String? = mRequestBean.certid
            if (StringUtils.genderIsEquals(
                    mainIdCard,
                    mRequestBean.spousecertid
                )
            ) {
                view.showToast("主申人和配偶性别相同请修改后重新提交")
                return false
            }
//        配偶联系方式	必输项
            if (TextUtils.isEmpty(mRequestBean.spousetel) || !RegexUtil.isLegalPhone(mRequestBean.spousetel)) {
                view.showToast("请输入配偶正确的手机号码")
                return false
            }
//        配偶单位名称	
            if (TextUtils.isEmpty(mRequestBean.spouseworkcorp)) {
                view.showToast("请输入配偶单位名称")
                return false
            }
//        配偶单位地址	
            if (TextUtils.isEmpty(mRequestBean.spouseAddDetail)) {
                view.showToast("请输入配偶单位地址")
                return false
            }
        }

        // This line is reached when every yq-faf check passes, or when the applicant's marriage
        // value is not "2".
        return true
    }


    /**
     *   默认  必输项验证
     */
    private fun defaultVerity(): Boolean {
//        1	学历	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.eduexperience)) {
            // The default set checks neither the ID-card address nor any housing-right or date
            // fields. It starts with education.
            view.showToast(UIUtil.getString(R.string.hint_select_education))
            return false
        }

//        2	婚姻状况	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.marriage)) {
            view.showToast(UIUtil.getString(R.string.new_apply_marital_state))
            return false
        }

//        3	本人月收入	必输项
        if (TextUtils.isEmpty(mRequestBean.oneselfincome)) {
            view.showToast("请输入本人月收入")
            return false
        }

//        4	住宅类型	必输项，下拉单选
        if (TextUtils.isEmpty(mRequestBean.familystatus)) {
            view.showToast("请选择住宅类型")
            return false
        }

//        5	住宅地址	必输项
        if (TextUtils.isEmpty(mRequestBean.familyAddId)) {
            view.showToast("请选择住宅地址")
            return false
        }

//        6	单位名称	必输项
        if (TextUtils.isEmpty(mRequestBean.workcorp)) {
            view.showToast("请输入单位名称")
            return false
        }
//        7	单位行业	必输项
        if (TextUtils.isEmpty(mRequestBean.unitkind)) {
            view.showToast(UIUtil.getString(R.string.hint_select_industry))
            return false
        }
//        8	职业	必输项
        if (TextUtils.isEmpty(mRequestBean.occupation)) {
            view.showToast(UIUtil.getString(R.string.hint_select_profession))
            return false
        }
//        9	职务	必输项
        if (TextUtils.isEmpty(mRequestBean.headship)) {
            view.showToast(UIUtil.getString(R.string.hint_please_select_duty))
            return false
        }


//        10	办公电话	必输项
        if (TextUtils.isEmpty(mRequestBean.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }
        if (!RegexUtil.isOfficeTel(mRequestBean.worktel)) {
            view.showToast("请输入正确的办公电话")
            return false
        }

//        11	单位地址	必输项
        if (TextUtils.isEmpty(mRequestBean.workAddDetail)) {
            view.showToast("请输入主申人单位地址")
            return false
        }

//        主申人婚姻状态已婚时，请完善配偶信息
        if (mRequestBean.marriage == "2") {
            // A marriage value of "2" hands the decision to checkSpouseData. Any other value ends
            // the checks with true.
            return checkSpouseData()
        }

        return true
    }


    /**
     *  验证配偶相关字段
     */
    private fun checkSpouseData(): Boolean {
//        配偶姓名	必输项
        if (TextUtils.isEmpty(mRequestBean.spousename)) {
            // This helper serves gd-boc and the default path. It checks only the spouse's
            // identity, phone and employer.
            view.showToast("请输入配偶姓名")
            return false
        }
//        配偶证件号码	必输项,合法的身份证号
        if (TextUtils.isEmpty(mRequestBean.spousecertid) || !RegexUtil.isLegalIdCardCode(
                mRequestBean.spousecertid
            )
        ) {
            // isLegalIdCardCode runs only when the ID is non-empty, because the || stops at the
            // first true operand.
            view.showToast("请输入配偶正确的身份证号码")
            return false
        }

        // Unlike spousecertid, the main applicant's certid has no emptiness check before the
        // gender comparison.
        val mainIdCard: String? = mRequestBean.certid
        if (StringUtils.genderIsEquals(mainIdCard, mRequestBean.spousecertid)) {
            view.showToast("主申人和配偶性别相同请修改后重新提交")
            return false
        }

//        配偶联系方式	必输项
        if (TextUtils.isEmpty(mRequestBean.spousetel) || !RegexUtil.isLegalPhone(mRequestBean.spousetel)) {
            view.showToast("请输入配偶正确的手机号码")
            return false
        }
//        配偶单位名称	
        if (TextUtils.isEmpty(mRequestBean.spouseworkcorp)) {
            view.showToast("请输入配偶单位名称")
            return false
        }
//        配偶单位地址	
        if (TextUtils.isEmpty(mRequestBean.spouseAddDetail)) {
            view.showToast("请输入配偶单位地址")
            return false
        }
        // This line is reached only when all spouse checks pass.
        return true
    }

    /**
     *   查询合同信息
     */
    fun queryCompactDetail() {
        // The request reads the view's current mCreateAppBean. Its customerid is sent under the
        // key custid, and its serialno under objectno.
        val appBean: CreateAppBean = view.mCreateAppBean
        val map = HashMap<String, String?>()
        //customerid客户编号
        map["custid"] = appBean.customerid
        map["objectno"] = appBean.serialno
        // The request goes through the same transformer chain as the other queries, and the result
        // goes to queryCompactDetailSuccess.
        model.queryCompactDetail(map)
            .compose(DataTransformer())
            .compose(NetTransformer())
            .compose(view.getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CompactDetailBean>() {
                override fun call(result: CompactDetailBean) {
                    // The view receives the contract detail as returned.
                    view.queryCompactDetailSuccess(result)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failure only shows a toast. No view callback runs, unlike
                    // queryMasterPersonData.
                    view.showToast(ExceptionHandle.handleExceptionMsg(e))
                }
            })
    }

    /**
     * 动态查询配偶相关信息
     */
    fun checkSpouseInfo() {
        // The spouse check is sent only after the full channel verification passes. It is sent
        // whatever the applicant's marriage value is, using whatever spouse name and ID
        // mRequestBean holds.
        if (mustFieldVerify()) {

            // The Preference delegate reads the stored value under the key applyUserId, with an
            // empty default, and the value is sent as insertName.
            var userId by Preference("applyUserId", "")
            val map = HashMap<String, String?>()
            map["name"] = mRequestBean.spousename
            map["cid"] = mRequestBean.spousecertid
            map["insertName"] = userId
            // This chain has no DataTransformer, so the subscriber receives the whole
            // BaseBean<String> and not just its data.
            model.spouseDataCheck(map)
                .compose(NetTransformer())
                .compose(view.getProgressTransformer())
                .compose<BaseBean<String>>(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    override fun call(result: BaseBean<String>) {
                        // A passing spouse check starts the save. That save runs mustFieldVerify
                        // again, so the form is read and checked a second time before sending.
                        saveOrUpdateMainApplicant()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Only an ApiException with code 201 goes to checkSpouseDataFailed. Any
                        // other code, and any other exception type, gets the generic error toast.
                        if (e is ApiException) {
                            val code = e.code
                            if (code == 201) {
                                view.checkSpouseDataFailed()
                            } else {
                                view.showToast(ExceptionHandle.handleExceptionMsg(e))
                            }
                        } else {
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    }
                })
        }
    }

//    ---------------  OCR 相关

    /**
     * 申请存储和相机权限
     */
    fun requestAndroidPermission() {
        // 申请权限方案
        AndPermission.with(view)
            .runtime()
            .permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .rationale(RuntimeRationale())
            .onGranted(object : Action<List<String>> {
                // Once both permissions are granted, the signature request starts and the OCR flow
                // continues from there.
                override fun onAction(permissions: List<String>) {
                    // 权限申请成功后续操作
                    getTencentSign()
                }
            })
            .onDenied(object : Action<List<String>> {
                // A plain denial does nothing further. The settings dialog appears only when
                // AndPermission reports that a permission was denied for good.
                override fun onAction(permissions: List<String>) {

                    // 判断权限是否被永久拒绝
                    if (AndPermission.hasAlwaysDeniedPermission(view, permissions)) {
                        // 弹窗引导用户跳转到应用页面手动打开
                        UIUtil.showPermissionDialog(view, permissions)
                    }
                }
            })
            .start()
    }

    /**
     * 获取腾讯的签名
     */
    fun getTencentSign() {
        // 生成随机流水号
        mNonce = StringUtils.randomAlphabetic(32)
        // mNonce is assigned on the line above before it is used here. The same value is passed to
        // the SDK in startOcrScan, so the sign request and the scan use one nonce.
        val ocrSignParams: HashMap<String, String> = mOcrModel.getOcrSignParams(mNonce)
        // The sign request uses the same transformer chain as the other calls, so it shows the
        // view's progress and is bound to the view's lifecycle.
        mOcrModel.requestOcrSign(ocrSignParams).compose(DataTransformer())
            .compose(NetTransformer())
            .compose(view.getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<SignResponse>() {
                override fun call(result: SignResponse) {
                    // The scan starts only when the response carries a non-empty nonceSign.
                    val nonceSign = result.nonceSign
                    if (!TextUtils.isEmpty(nonceSign)) {
                        // 拿到签名之后，启动OCR SDK 界面
                        startOcrScan(nonceSign)
                    } else {
                        // An empty signature ends the flow with a toast, and the SDK is not
                        // started.
                        view.showToast("获取OCR签名失败")
                    }
                }

                override fun onError(e: Throwable) {
                    // A network or server failure while getting the signature also ends the flow
                    // with a toast.
                    super.onError(e)
                    view.showToast(ExceptionHandle.handleExceptionMsg(e))
                }
            })
    }


    /**
     * 启动身份证识别
     */
    fun startOcrScan(sign: String) {
        // The bundle combines the server signature with mNonce, so getTencentSign must have run
        // first. Otherwise mNonce is still uninitialised and reading it throws.
        val startOcrSDKParamsBundle =
            mOcrModel.getStartOcrSDKParamsBundle(
                sign,
                mNonce,
                true
            )
        // SDK login must succeed before the scan starts; OcrScanLoginListener hands the card read
        // to the view (ocrScanSuccess).
        WbCloudOcrSDK.getInstance().init(view, startOcrSDKParamsBundle, OcrScanLoginListener(this))
    }
}
