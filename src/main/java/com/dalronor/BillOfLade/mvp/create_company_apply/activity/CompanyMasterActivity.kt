/*
 * Drives the company main-applicant form: it limits what can be typed, fills every row from a
 * queried MainApplicantBean, and lets the user change coded fields through option pickers, dates
 * through a date picker and addresses through AddressEditActivity. Each choice writes both the
 * shown text and the stored value into the shared mCompanyMaster bean. Typed values are not copied
 * into the bean; they are read live from the views through the public getters. The order is:
 * processLogic takes the apply bean from the intent and asks the presenter to query,
 * queryMainApplyDataSuccess fills the form, and updateMasterDataSuccess forwards the apply bean to
 * the guarantor list screen.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.AddressEditActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CreateApplyBaseActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.presenter.CompanyMasterPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.UIUtil
import kotlinx.android.synthetic.main.activity_main_company_applicant.*

import java.math.BigDecimal
import java.util.Calendar

class CompanyMasterActivity : CreateApplyBaseActivity<CompanyMasterPresenter>() {

    /**
     * Assigned only in processLogic, and only when the launching intent has extras. If it was
     * never assigned, contractApplyBean and updateMasterDataSuccess throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCreateAppBean: CompanyApplyBean
    /**
     * Starts as an empty bean and is swapped for the queried one in queryMainApplyDataSuccess.
     * Picker and address choices made before that swap are written into the old instance and are
     * lost.
     */
    private var mCompanyMaster: MainApplicantBean = MainApplicantBean()

    /**
     * Links the presenter back to this activity at creation so it can call the public getters and
     * callbacks.
     */
    override fun getP() = CompanyMasterPresenter().apply {
        setView(this@CompanyMasterActivity)
    }

    override fun initView(savedInstanceState: Bundle?) {

        tvTitleText.setText(R.string.main_applicant_info)

        // Caps the typed length of each row: 10 characters for names and amounts, 11 for the phone
        // number.
        mSlvLegalPersonName.etRightText.filters = UIUtil.inputFiltersTextLength(10)

        mSlvAnnualTurnover.etRightText.filters = UIUtil.inputFiltersTextLength(10)
        // The decimal flag only changes the keyboard. Text such as "1.2.3" can still arrive, which
        // is why the focus listener checks RegexUtil.isNumeric.
        mSlvAnnualTurnover.etRightText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        mSlvMobileTelephone.etRightText.filters = UIUtil.inputFiltersTextLength(11)
        mSlvMobileTelephone.etRightText.inputType = InputType.TYPE_CLASS_PHONE

        mSlvControlPerson.etRightText.filters = UIUtil.inputFiltersTextLength(10)

        mSlvProfit.etRightText.filters = UIUtil.inputFiltersTextLength(10)
        mSlvProfit.etRightText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    override fun addListener() {
        super.addListener()

        rlTitleBackLayout.setOnClickListener {
            backward()
        }

        // Derives the monthly turnover each time the annual field loses focus, by dividing by 12
        // and rounding half-up to 2 places. For example 1000 becomes 83.333… and then 83.33, while
        // 1200 becomes 100.0 and shows as "100.0" because Double.toString is used. Empty or
        // non-numeric input leaves the monthly row unchanged.
        mSlvAnnualTurnover.etRightText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Reads the annual-turnover getter, which returns the field's current text.
                val annualTurnover = annualTurnover

                if (!TextUtils.isEmpty(annualTurnover) && RegexUtil.isNumeric(annualTurnover)) {
                    val annualTurnoverFloat = annualTurnover.toDouble() / 12
                    val monthLyturnover = BigDecimal(annualTurnoverFloat)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toDouble()
                    mSlvMonthlyTurnover.setTvRightText(monthLyturnover.toString())
                }
            }
        }

        mSlvRegisterType.setOnClickListener {
            // 37 is the item type that selectItemRefreshUI and DataDictionaryUtils use to
            // recognise the register-type list.
            showOptionsPickerView(
                UIUtil.getString(R.string.please_select_register_type),
                37,
                R.array.company_register_type
            )
        }

        mSlvRegisterDate.setOnClickListener {
            // type "1" marks the registration date and "2" the actual operating date; the two are
            // checked against each other in selectRegisterDate.
            selectRegisterDate(
                UIUtil.getString(R.string.please_select_register_date),
                type = "1"
            )
        }

        mSlvOrganizationNature.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.please_select_organization_nature),
                41,
                R.array.company_organization_nature
            )
        }

        mSlvActualOperatingDate.setOnClickListener {
            selectRegisterDate(
                UIUtil.getString(R.string.please_select_actual_operating_date),
                type = "2"
            )
        }

        mSlvUnitKind.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.please_select_company_unit_kind),
                12,
                R.array.industry_type
            )
        }

        mSlvRegisterAddress.setOnClickListener {
            // Sets customerid equal to customerId before the bean is handed to the address editor.
            // Request code 35 sends the result to the registered-address row.
            mCompanyMaster.customerid = mCompanyMaster.customerId
            AddressEditActivity.startAddressEditActivity(
                this@CompanyMasterActivity,
                35,
                mCompanyMaster
            )
        }

        mSlvWorkAddress.setOnClickListener {
            mCompanyMaster.customerid = mCompanyMaster.customerId
            AddressEditActivity.startAddressEditActivity(
                this@CompanyMasterActivity,
                36,
                mCompanyMaster
            )
        }

        btnNext.setOnClickListener {
            // Saving goes through the presenter; the forward to the next screen happens in
            // updateMasterDataSuccess.
            mPresenter.saveOrUpdateMainApplicantApply()
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)

        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // When extras are null the bean stays uninitialized, and later access to it fails as
            // noted on the field.
            mCreateAppBean = extras.getSerializable("company_apply_bean_key") as CompanyApplyBean
        }

        // Runs after the bean has been read, so the presenter can rely on contractApplyBean; the
        // form is filled when queryMainApplyDataSuccess is called.
        mPresenter.queryMainApplicantData()
    }

    private fun showOptionsPickerView(title: String, itemType: Int, resArrayId: Int) {
        // Hides the keyboard through the annual-turnover field so it does not cover the picker.
        closeKeyBoard(mSlvAnnualTurnover.etRightText)

        val stringArray = resources.getStringArray(resArrayId)
        val mDialogData = stringArray.toList()

        // The selected index options1 and the itemType are passed on; only the first wheel is
        // used, since setPicker receives a single list.
        val pickerView = OptionsPickerView.Builder(
            this,
            OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                selectItemRefreshUI(itemType, options1, mDialogData)
            })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16).setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(title).build<String>() as OptionsPickerView<String>

        pickerView.setPicker(mDialogData)
        pickerView.show()
    }

    /**
     * Stores both the display text and a dictionary code for the chosen index. Unit kind (12) is
     * coded with getStateValue, while register type (37) and organization nature (41) use
     * getV3StateValue. Any other type is ignored.
     */
    private fun selectItemRefreshUI(itemType: Int, options1: Int, data: List<String>) {
        val text = data[options1]
        // 12: unit kind, 37: register type, 41: organization nature
        when (itemType) {
            12 -> {
                mSlvUnitKind.setTvRightText(text)
                mCompanyMaster.unitkindDetails = text
                mCompanyMaster.unitkind = DataDictionaryUtils.getStateValue(options1, itemType)
            }

            37 -> {
                mSlvRegisterType.setTvRightText(text)
                mCompanyMaster.registertypeDetails = text
                mCompanyMaster.registerType = DataDictionaryUtils.getV3StateValue(options1, itemType)
            }

            41 -> {
                mSlvOrganizationNature.setTvRightText(text)
                mCompanyMaster.organizationnatureDetails = text
                mCompanyMaster.organizationNature = DataDictionaryUtils.getV3StateValue(options1, itemType)
            }

            else -> {

            }
        }
    }

    /**
     * Offers year, month and day only. The range runs from 20 years ago up to today, and the
     * picker opens on today. A choice is rejected only when the operating date would fall strictly
     * before the registration date, so both dates on the same day are accepted.
     */
    private fun selectRegisterDate(title: String, type: String) {
        val startDate: Calendar = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -20)
        val endDate =
            Calendar.getInstance()
        val dateCalendar = Calendar.getInstance()

        closeKeyBoard(mSlvLegalPersonName.etRightText)

        val timePickerView = TimePickerView.Builder(
            this,
            TimePickerView.OnTimeSelectListener { date, _ ->
                val dateToString = DateUtil.getDateToString(date)

                // Operating date: this is compared with the stored registerDate. Picking a day
                // earlier than the registration date makes endTime < startTime, shows a toast and
                // stores nothing.
                if (type == "2") {
                    val registerDate = mCompanyMaster.registerDate
                    val startTime = DateUtil.getLongFromDateString(registerDate)
                    val endTime = DateUtil.getLongFromDateString(dateToString)

                    if (endTime < startTime) {
                        ToastUtils.showLong(R.string.business_date_must_after_the_registration_date)
                    } else {
                        mCompanyMaster.actualOperatingDate = dateToString

                        mSlvActualOperatingDate.setTvRightText(dateToString)
                    }

                } else {
                    // Registration date: this is compared with the operating date as shown on
                    // screen, not with the bean. With no operating date yet, any day is accepted.
                    val actualOperatingDate = mSlvActualOperatingDate.tvCenterText

                    if (TextUtils.isEmpty(actualOperatingDate)) {
                        mCompanyMaster.registerDate = dateToString

                        mSlvRegisterDate.setTvRightText(dateToString)
                    } else {
                        val startTime = DateUtil.getLongFromDateString(dateToString)
                        val endTime = DateUtil.getLongFromDateString(actualOperatingDate)

                        if (endTime < startTime) {
                            ToastUtils.showLong(R.string.business_date_must_after_the_registration_date)
                        } else {
                            mCompanyMaster.registerDate = dateToString

                            mSlvRegisterDate.setTvRightText(dateToString)
                        }
                    }

                }
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setTitleText(title)
            .setLabel("年", "月", "日", "", "", "").isCenterLabel(false)
            .setDividerColor(-0xbbbbbc).setContentSize(21).setDate(dateCalendar)
            .setRangDate(startDate, endDate).setBackgroundId(0)
            .setDecorView(null).build()
        timePickerView.show()
    }

    /**
     * Only a non-null data intent is handled, and resultCode is not checked. The request code
     * chooses the row: 35 stores the serial number and address text, while 36 also stores the
     * district in workAdd.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            val addressBean = data.getSerializableExtra("to_address_bean_extra_key") as AddressBean

            when (requestCode) {
                35 -> {
                    mSlvRegisterAddress.setTvRightText(addressBean.address)

                    mCompanyMaster.registerAddId = addressBean.serialNo
                    mCompanyMaster.registerAddDetail = addressBean.address
                }

                36 -> {
                    mSlvWorkAddress.setTvRightText(addressBean.address)

                    mCompanyMaster.workAdd = addressBean.district
                    mCompanyMaster.workAddId = addressBean.serialNo
                    mCompanyMaster.workAddDetail = addressBean.address
                }

                else -> {
                }
            }
        }
    }

    /**
     * Returns the live bean instance, so the caller sees the picker and address edits made so far.
     */
    val masterDetailBean: MainApplicantBean
        get() = mCompanyMaster

    val contractApplyBean: CompanyApplyBean
        get() {
            return mCreateAppBean
        }

    val legalPersonName: String
        get() {
            return mSlvLegalPersonName.etCenterText
        }

    val annualTurnover: String
        get() {
            return mSlvAnnualTurnover.etCenterText
        }

    val mobileTelephone: String
        get() {
            return mSlvMobileTelephone.etCenterText
        }

    /**
     * Reads the text view that the focus listener or updateUI fills, unlike the other getters,
     * which read editable fields.
     */
    val monthlyTurnover: String
        get() {
            return mSlvMonthlyTurnover.tvCenterText
        }

    val controlPerson: String
        get() {
            return mSlvControlPerson.etCenterText
        }

    val profit: String
        get() {
            return mSlvProfit.etCenterText
        }

    /**
     * A null result keeps the current bean, but the form is still redrawn from it.
     */
    fun queryMainApplyDataSuccess(masterData: MainApplicantBean?) {
        masterData?.let {
            mCompanyMaster = it
        }

        updateUI()
    }

    /**
     * Rewrites every row from the bean, replacing whatever was typed. isActualcarman shows "是"
     * only for exactly "1"; null, empty or any other value shows "否". The register type and
     * organization nature codes are turned into text through their JSON dictionaries, and unit
     * kind through getIndustryTypeText.
     */
    private fun updateUI() {
        val isActualcarman = mCompanyMaster.isActualcarman
        val actualManText = if (TextUtils.isEmpty(isActualcarman) || "1" != isActualcarman) {
            "否"
        } else {
            "是"
        }
        mSlvIsActualCarMan.setTvRightText(actualManText)
        val registerType = mCompanyMaster.registerType
        val registerTypeText =
            DataDictionaryUtils.getV5TextByCode(registerType, "company_register_type.json", this)

        val organizationNature = mCompanyMaster.organizationNature
        val organizationNatureText =
            DataDictionaryUtils.getV5TextByCode(organizationNature, "company_organization_nature.json", this)

        mSlvCompanyName.setTvRightText(mCompanyMaster.companyName)
        mSlvCreditCode.setTvRightText(mCompanyMaster.certId)
        mSlvRegisterType.setTvRightText(registerTypeText)
        mSlvRegisterDate.setTvRightText(mCompanyMaster.registerDate)
        mSlvOrganizationNature.setTvRightText(organizationNatureText)
        mSlvActualOperatingDate.setTvRightText(mCompanyMaster.actualOperatingDate)
        mSlvUnitKind.setTvRightText(
            DataDictionaryUtils.getIndustryTypeText(mCompanyMaster.unitkind))

        mSlvLegalPersonName.setEtRightText(mCompanyMaster.legalPerson)
        mSlvAnnualTurnover.setEtRightText(mCompanyMaster.annualtUrnover)
        mSlvMobileTelephone.setEtRightText(mCompanyMaster.mobiletelePhone)
        mSlvMonthlyTurnover.setTvRightText(mCompanyMaster.monthLyturnover)
        mSlvControlPerson.setEtRightText(mCompanyMaster.controlPerson)
        mSlvProfit.setEtRightText(mCompanyMaster.profit)

        mSlvRegisterAddress.setTvRightText(mCompanyMaster.registerAddDetail)
        mSlvWorkAddress.setTvRightText(mCompanyMaster.workAddDetail)
    }

    /**
     * Stores the returned contract id as serialno and copies applyId from the applicant bean. It
     * then forwards under "get_apply_bean_key", which differs from the key read in processLogic.
     */
    fun updateMasterDataSuccess(contractId: String) {
        mCreateAppBean.serialno = contractId
        mCreateAppBean.applyId = mCompanyMaster.applyId

        val intent = Intent(this, CompanyGuarantorListActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("get_apply_bean_key", mCreateAppBean)
        intent.putExtras(bundle)
        forward(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        MLog.d("CompanyMasterActivity onDestroy")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main_company_applicant
    }
}
