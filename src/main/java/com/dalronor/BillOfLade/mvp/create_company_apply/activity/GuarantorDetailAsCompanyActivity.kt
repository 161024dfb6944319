/*
 * Shows and edits a company guarantor's detail record through a presenter that loads and saves it.
 * processLogic takes the GuarantorBean passed in the intent, copies its ids into the working
 * MainApplicantBean and then starts the presenter's query. When queryMainApplyDataSuccess receives
 * the loaded record, it merges the ids and redraws every row through updateUI. Pickers, date
 * dialogs and the address editor each write both a visible row and mGuarantorDetail, so the screen
 * and the bean stay in step until save, after which updateGuarantorDetailSuccess leaves the
 * screen.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.AddressEditActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.presenter.GuarantorDetailAsCompanyPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.UIUtil
import kotlinx.android.synthetic.main.activity_main_company_applicant.*
import java.math.BigDecimal
import java.util.Calendar

class GuarantorDetailAsCompanyActivity : MvpActivity<GuarantorDetailAsCompanyPresenter>() {

    //主申请人/担保人基本信息（传递参数）
    private lateinit var mGuarantorBase: GuarantorBean
    /**
     * Working bean that every picker, date and address handler writes into;
     * queryMainApplyDataSuccess may replace the whole instance, so handlers read it through this
     * field each time instead of keeping their own reference.
     */
    private var mGuarantorDetail = MainApplicantBean()

    override fun getLayoutId(): Int {
        return R.layout.activity_main_company_applicant
    }

    /**
     * Builds a presenter and binds this activity as its view before handing it back.
     */
    override fun getP(): GuarantorDetailAsCompanyPresenter {
        val presenter = GuarantorDetailAsCompanyPresenter()
        presenter.setView(this)
        return presenter
    }

    /**
     * Sets the title, relabels the next button as save, then caps the length of each editable row
     * and picks its keyboard.
     */
    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.guarantor_info)
        btnNext.setText(R.string.save_text)

        //法人姓名
        mSlvLegalPersonName.etRightText.filters = UIUtil.inputFiltersTextLength(10)
        //年营业额
        mSlvAnnualTurnover.etRightText.filters = UIUtil.inputFiltersTextLength(10)
        //小数位
        mSlvAnnualTurnover.etRightText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        //联系电话
        mSlvMobileTelephone.etRightText.filters = UIUtil.inputFiltersTextLength(11)
        // Phone keyboard for the contact number, which is also limited to 11 characters.
        mSlvMobileTelephone.etRightText.inputType = InputType.TYPE_CLASS_PHONE
        //控股人
        mSlvControlPerson.etRightText.filters = UIUtil.inputFiltersTextLength(10)
        //利润额
        mSlvProfit.etRightText.filters = UIUtil.inputFiltersTextLength(10)
        // Combining the decimal flag with the number class lets a decimal point be typed in the
        // profit field, the same as for annual turnover.
        mSlvProfit.etRightText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener {
            backward()
        }
        //年营业额失去焦点时计算月营业额
        mSlvAnnualTurnover.etRightText.setOnFocusChangeListener { _, isFocus ->
            if (!isFocus) {
                val strAnnualAmount = getAnnualTurnover()
                if (!TextUtils.isEmpty(strAnnualAmount) && RegexUtil.isNumeric(strAnnualAmount)) {
                    // Annual divided by 12 and rounded half-up to two places, e.g. 1000 gives
                    // 83.333… which is shown as 83.33.
                    val doubleMonthAmount = strAnnualAmount.toDouble() / 12
                    val bigDecimal = BigDecimal(doubleMonthAmount)
                    val finalMonthAmount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                    mSlvMonthlyTurnover.setTvRightText(finalMonthAmount.toString())
                }
            }
        }

        //注册类型
        mSlvRegisterType.setOnClickListener {
            val title = UIUtil.getString(R.string.please_select_register_type)
            // The same item type is the branch key in selectItemRefreshUI and is passed on to the
            // dictionary lookup there.
            showOptionsPickerView(title, 37, R.array.company_register_type)
        }
        //注册时间
        mSlvRegisterDate.setOnClickListener {
            val title = UIUtil.getString(R.string.please_select_register_date)
            // Type "1" routes the chosen date to the registration branch of selectRegisterDate;
            // "2" routes it to the operating-date branch.
            selectRegisterDate(title, "1")
        }
        //组织性质
        mSlvOrganizationNature.setOnClickListener {
            val title = UIUtil.getString(R.string.please_select_organization_nature)
            showOptionsPickerView(title, 41, R.array.company_organization_nature)
        }
        //经营时间
        mSlvActualOperatingDate.setOnClickListener {
            val title = UIUtil.getString(R.string.please_select_actual_operating_date)
            selectRegisterDate(title, "2")
        }
        //单位性质
        mSlvUnitKind.setOnClickListener {
            val title = UIUtil.getString(R.string.please_select_company_unit_kind)
            showOptionsPickerView(title, 12, R.array.industry_type)
        }
        //注册地址
        mSlvRegisterAddress.setOnClickListener {
            // Request code 35 must match the registration branch in onActivityResult; the current
            // bean is handed to the address editor.
            AddressEditActivity.startAddressEditActivity(this, 35, mGuarantorDetail)
        }
        //经营地址
        mSlvWorkAddress.setOnClickListener {
            AddressEditActivity.startAddressEditActivity(this, 36, mGuarantorDetail)
        }

        // Saving is delegated to the presenter, which on success is expected to lead to
        // updateGuarantorDetailSuccess.
        btnNext.setOnClickListener {
            //保存/更新担保人信息
            mPresenter.saveOrUpdateCompanyApply()
        }
    }

    /**
     * The launching intent is expected to carry the guarantor bean under this key;
     * queryMainApplyDataSuccess reads mGuarantorBase without checking that it was set.
     */
    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        //获取传递过来的参数
        val bundle = intent.extras
        if (bundle != null) {
            mGuarantorBase = bundle.getSerializable("get_guarantor_bean_key") as GuarantorBean
            mGuarantorDetail.serialno = mGuarantorBase.serialno
            mGuarantorDetail.customerid = mGuarantorBase.customerid
            mGuarantorDetail.certid = mGuarantorBase.certid
            mGuarantorDetail.customername = mGuarantorBase.customername
            // Relation status is fixed to a string resource rather than taken from the passed
            // bean.
            mGuarantorDetail.relationstatus = UIUtil.getString(R.string.settings_personage)
        }
        // Issued only after the ids are copied, so the bean already holds them whether or not the
        // query returns a record.
        mPresenter.queryCompanyApplyData()
    }

    /**
     * 显示底部选择的View
     * @param title
     * @param itemType 选择的类型
     * @param resArrayId 选择的数据资源Id
     */
    private fun showOptionsPickerView(title: String, itemType: Int, resArrayId: Int) {
        //隐藏键盘
        closeKeyBoard(this, mSlvAnnualTurnover.etRightText)

        // The picker's chosen index reads the label from this list and is also the index used for
        // the code lookup in selectItemRefreshUI.
        val resArray = resources.getStringArray(resArrayId).toList()
        val optionsPickerView = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
            selectItemRefreshUI(itemType, options1, resArray)
        }).setTitleColor(UIUtil.getColor(R.color.color_font_black))
                .setTitleSize(16)
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(title)
                .build<String>()
        optionsPickerView.setPicker(resArray)
        optionsPickerView.show()
    }

    /**
     * 跟新选取的数据
     * @param itemType
     * @param options1
     */
    private fun selectItemRefreshUI(itemType: Int, options1: Int, data: List<String>) {
        // options1 indexes the same list the picker showed; an item type with no branch below
        // changes nothing.
        val selectStr = data[options1]
        when (itemType) {
            //选择注册类型
            37 -> {
                mSlvRegisterType.tvRightText = selectStr
                mGuarantorDetail.registertypeDetails = selectStr
                // Registration type and organization nature use the V3 lookup, while unit kind
                // below uses getStateValue.
                mGuarantorDetail.registerType = DataDictionaryUtils.getV3StateValue(options1, 37)
            }

            //选择组织性质
            41 -> {
                mSlvOrganizationNature.tvRightText = selectStr
                mGuarantorDetail.organizationnatureDetails = selectStr
                mGuarantorDetail.organizationNature = DataDictionaryUtils.getV3StateValue(options1, 41)
            }

            //选择单位性质
            12 -> {
                mSlvUnitKind.tvRightText = selectStr
                mGuarantorDetail.unitkindDetails = selectStr
                mGuarantorDetail.unitkind = DataDictionaryUtils.getStateValue(options1, 12)
            }
        }
    }

    /**
     * 选择时间的View
     * @param title
     */
    private fun selectRegisterDate(title: String, type: String) {
        //年限在30年内
        val selectDate1 = Calendar.getInstance()
        // Selectable range runs from 30 years ago up to today, and the picker opens on today.
        selectDate1.add(Calendar.YEAR, -30)

        val selectDate2 = Calendar.getInstance()
        val selectDate3 = Calendar.getInstance()

        //隐藏键盘
        closeKeyBoard(this, mSlvLegalPersonName.etRightText)

        val pvTime = TimePickerView.Builder(this,
                TimePickerView.OnTimeSelectListener { date, v ->
                    val strDate = DateUtil.getDateToString(date)

                    // Operating date may not be earlier than the stored registration date; both
                    // sides are turned into longs by DateUtil before comparing, and a rejected
                    // pick shows a toast and leaves bean and row unchanged.
                    if (type == "2") {
                        //经营时间
                        val strRegisterDate = mGuarantorDetail.registerDate
                        val numRegisterDate = DateUtil.getLongFromDateString(strRegisterDate)

                        if (DateUtil.getLongFromDateString(strDate) < numRegisterDate) {
                            val strError = UIUtil.getString(R.string.business_date_must_after_the_registration_date)
                            ToastUtils.showLong(strError)
                            return@OnTimeSelectListener
                        }

                        //最后经营时间
                        mGuarantorDetail.actualOperatingDate = strDate
                        mSlvActualOperatingDate.setTvRightText(strDate)

                    } else {
                        //注册时间
                        val actualDate = mSlvActualOperatingDate.tvCenterText
                        if (!TextUtils.isEmpty(actualDate)) {
                            val factDate = DateUtil.getLongFromDateString(strDate)
                            if (DateUtil.getLongFromDateString(actualDate) < factDate) {
                                val strError = UIUtil.getString(R.string.business_date_must_after_the_registration_date)
                                ToastUtils.showLong(strError)
                                return@OnTimeSelectListener
                            }
                        }

                        // Bean and row are updated only after the check passes.
                        mGuarantorDetail.registerDate = strDate
                        mSlvRegisterDate.setTvRightText(strDate)
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setTitleText(title)
                .setLabel("年", "月", "日", "", "", "")//设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectDate3)
                .setRangDate(selectDate1, selectDate2)//起始终止年月日设定
                .setBackgroundId(0) //设置外部遮罩颜色
                .setDecorView(null)
                .build()
        // The dialog is built fresh on each tap, so the range always ends at the current day.
        pvTime.show()
    }

    /**
     * Whenever data comes back, its extra is read as an AddressBean and routed by request code;
     * codes other than 35 and 36 are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val extra = data.getSerializableExtra("to_address_bean_extra_key") as AddressBean
            when (requestCode) {
                //注册地址
                35 -> {
                    // Registration address keeps only the returned serial number and text.
                    mSlvRegisterAddress.setTvRightText(extra.address)
                    mGuarantorDetail.registerAddId = extra.serialNo
                    mGuarantorDetail.registerAddDetail = extra.address
                }

                //经营地址
                36 -> {
                    mSlvWorkAddress.setTvRightText(extra.address)
                    // Work address additionally records the district.
                    mGuarantorDetail.workAdd = extra.district
                    mGuarantorDetail.workAddId = extra.serialNo
                    mGuarantorDetail.workAddDetail = extra.address
                }
            }
        }
    }

    /**
     * 获取单位名称的值
     */
    fun getCompanyName(): String {
        // Getters like this one expose the typed values to callers of this view; monthly turnover
        // comes from the read-only text field, the others from edit fields.
        return mSlvCompanyName.etCenterText
    }

    /**
     * 获取担保人信息
     */
    fun getGuarantorDetail(): MainApplicantBean {
        // Returns the live bean, not a copy, so changes made by a caller show up here.
        return mGuarantorDetail
    }

    /**
     * 法人姓名
     */
    fun getLegalPersonName(): String {
        return mSlvLegalPersonName.etCenterText
    }

    /**
     * 获取年营业额
     */
    fun getAnnualTurnover(): String {
        return mSlvAnnualTurnover.etCenterText
    }

    /**
     * 获取手机号码
     */
    fun getMobileTelephone(): String {
        return mSlvMobileTelephone.etCenterText
    }

    /**
     * 获取月营业额
     */
    fun getMonthlyTurnover(): String {
        return mSlvMonthlyTurnover.tvCenterText
    }

    /**
     * 获取控股人
     */
    fun getControlPerson(): String {
        return mSlvControlPerson.etCenterText
    }

    /**
     * 获取利润额
     */
    fun getProfit(): String {
        return mSlvProfit.etCenterText
    }

    /**
     * 获取主申请人/担保人完成
     */
    fun queryMainApplyDataSuccess(newGuarantor: MainApplicantBean?) {
        // A null result keeps the current bean, which already holds the ids copied in
        // processLogic.
        if (newGuarantor != null) {
            mGuarantorDetail = newGuarantor
        }

        // Serial number and apply id always come from the passed bean, overwriting any values in
        // the loaded record.
        mGuarantorDetail.serialno = mGuarantorBase.serialno
        mGuarantorDetail.applyId = mGuarantorBase.applyId
        // customerid is filled from the customerId of the bean just loaded, falling back to the
        // passed-in bean when that field is empty.
        mGuarantorDetail.customerid = if (TextUtils.isEmpty(mGuarantorDetail.customerId)) mGuarantorBase.customerid else mGuarantorDetail.customerId
        // Redraw after the merge so the screen matches the final bean.
        updateUI()
    }

    /**
     * 更新UI
     */
    private fun updateUI() {

        // Stored codes are turned back into labels from JSON dictionaries, so the screen shows
        // text while the bean keeps codes.
        val strRegisterType = DataDictionaryUtils.getV5TextByCode(mGuarantorDetail.registerType, "company_register_type.json", this@GuarantorDetailAsCompanyActivity)
        val strOrganizationNature = DataDictionaryUtils.getV5TextByCode(mGuarantorDetail.organizationNature, "company_organization_nature.json", this@GuarantorDetailAsCompanyActivity)

        //单位名称
        mSlvCompanyName.setTvRightText(mGuarantorDetail.companyName)
        //统一信用代码
        mSlvCreditCode.setTvRightText(mGuarantorDetail.certId)
        //注册类型
        mSlvRegisterType.setTvRightText(strRegisterType)
        //注册时间
        mSlvRegisterDate.setTvRightText(mGuarantorDetail.registerDate)
        //组织形式
        mSlvOrganizationNature.setTvRightText(strOrganizationNature)
        //经营时间
        mSlvActualOperatingDate.setTvRightText(mGuarantorDetail.actualOperatingDate)
        //单位类型
        mSlvUnitKind.setTvRightText(DataDictionaryUtils.getIndustryTypeText(mGuarantorDetail.unitkind))
        //法人姓名
        mSlvLegalPersonName.setEtRightText(mGuarantorDetail.legalPerson)
        //年营业额
        mSlvAnnualTurnover.setEtRightText(mGuarantorDetail.annualtUrnover)
        //联系电话
        mSlvMobileTelephone.setEtRightText(mGuarantorDetail.mobiletelePhone)
        //月营业额
        mSlvMonthlyTurnover.setTvRightText(mGuarantorDetail.monthLyturnover)
        //控股人
        mSlvControlPerson.setEtRightText(mGuarantorDetail.controlPerson)
        //利润额
        mSlvProfit.setEtRightText(mGuarantorDetail.profit)
        //注册地址
        mSlvRegisterAddress.setTvRightText(mGuarantorDetail.registerAddDetail)
        //经营地址
        mSlvWorkAddress.setTvRightText(mGuarantorDetail.workAddDetail)
        //是否为实际控制人
        mSlvIsActualCarMan.setTvRightText(DataDictionaryUtils.getIsDependText(mGuarantorDetail.isActualcarman))

    }

    /**
     * 保存/修改 担保人成功
     */
    fun updateGuarantorDetailSuccess() {
        // Returns to the previous screen once the save or update succeeds.
        backward()
    }
}
