/*
 * Shows and edits one guarantor's personal, work and address details inside an apply flow.
 * processLogic reads the guarantor and apply beans from the intent extras, seeds mGuarantorDetail
 * with ids, shows or disables rows by mHelpCompanyCode and spouse status, then asks the presenter
 * to query the stored detail; getGuarantorDetailSuccess swaps in the result and fills every row
 * through updateUI. Pickers and AddressEditActivity results write dictionary codes and address ids
 * into that same mGuarantorDetail, which requestBean exposes, while the next button asks the
 * presenter to save. The screen leaves for GuarantorListActivity after a confirmed discard dialog
 * or through saveGuarantorDataSuccess.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.AddressEditActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.presenter.GuarantorEditPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil

import kotlinx.android.synthetic.main.activity_guarantor_detail.*

import java.util.Calendar

/**
 * Each picker and address callback updates both the row text and mGuarantorDetail, so the bean is
 * not read back from the views. The free-text rows are the exception, and the getters near the end
 * expose them.
 */
class GuarantorDetailActivity : MvpActivity<GuarantorEditPresenter>() {

    /**
     * True when the guarantor's relation code equals CUSTOMER_RELATION_CODE_SPOUSE. In that case
     * the company address, company name and marital state rows are disabled.
     */
    private var mIsSpouse = false
    /**
     * Copied from CreateAppBean.helpcreditcompany and compared exactly with the
     * HELP_COMPANY_CODE_* constants. A null, empty or unmatched value turns on none of the
     * optional rows.
     */
    private var mHelpCompanyCode: String? = null
    /**
     * Guarantor passed in through the intent. Because it is lateinit, processLogic must set it
     * before queryGuarantorDetail and getGuarantorDetailSuccess read it.
     */
    private lateinit var mGuarantorBase: GuarantorBean
    /**
     * Bean under edit. It starts empty, is seeded from mGuarantorBase, and is then replaced whole
     * by the queried detail. Only serialno and moveId are re-applied after that replacement.
     */
    private var mGuarantorDetail = MainApplicantBean()
    /**
     * Items of the picker currently shown. Each showOptionsPickerView call overwrites it, and the
     * select callback indexes into it.
     */
    private lateinit var mDialogData: List<String>

    /**
     * Returns two postal picker entries, company first and home second, each with its label.
     * selectItemRefreshUI treats index 0 as the work address, so this order must match.
     */
    private val addressStrings: Array<String>
        get() {
            var companyAddressText = mSlvCompanyAddress.tvCenterText
            // Long texts are cut to 14 characters plus an ellipsis. For example, a 20-character
            // address becomes its first 14 characters followed by "...".
            if (companyAddressText.length > 14) {
                companyAddressText = companyAddressText.substring(0, 14) + "..."
            }
            var homeAddressText = mSlvCurrentHomeAddress.tvCenterText
            if (homeAddressText.length > 14) {
                homeAddressText = homeAddressText.substring(0, 14) + "..."
            }

            return arrayOf("单位地址:$companyAddressText", "住宅地址:$homeAddressText")
        }

    override fun getLayoutId(): Int =
        R.layout.activity_guarantor_detail

    /**
     * Creates a new presenter and binds this activity to it as its view.
     */
    override fun getP(): GuarantorEditPresenter =
        GuarantorEditPresenter().apply {
            setView(this@GuarantorDetailActivity)
        }

    /**
     * Restricts input on the editable rows. Monthly income and seniority take digits only, and
     * family monthly pay also allows a decimal point. UIUtil.inputFiltersTextLength caps lengths
     * at 12 for money, 2 for years, 50 for company name and 13 for office phone.
     */
    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.guarantor_info)
        mSlvCustomerType.setTvRightText(R.string.settings_personage)
        mSlvFamilyMonthlyPay.etRightText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        mSlvFamilyMonthlyPay.etRightText.filters = UIUtil.inputFiltersTextLength(12)
        mSlvMonthlyIncome.etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        mSlvMonthlyIncome.etRightText.filters = UIUtil.inputFiltersTextLength(12)
        mSlvLocalLiveYearLimit.etRightText.filters = UIUtil.inputFiltersTextLength(2)
        mSlvLocalLiveYearLimit.etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        // Monthly income gets a focus listener built by UIUtil for its own EditText.
        mSlvMonthlyIncome.etRightText.onFocusChangeListener =
                UIUtil.getOnFocusChangeListener(mSlvMonthlyIncome.etRightText)

        mSlvCompanyName.etRightText.filters = UIUtil.inputFiltersTextLength(50)
        mSlvOfficePhone.etRightText.filters = UIUtil.inputFiltersTextLength(13)
        mSlvSeniority.etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        mSlvSeniority.etRightText.filters = UIUtil.inputFiltersTextLength(2)
    }


    /**
     * Date rows call selectCertStartOrEndDate with type "1", "2" or "3". Dictionary rows call
     * showOptionsPickerView with a REQUEST_CODE_* that later picks the branch in
     * selectItemRefreshUI. Address rows start AddressEditActivity with a request code that
     * onActivityResult routes on.
     */
    override fun addListener() {
        super.addListener()
        // The title back button uses the same discard confirmation as the hardware back key.
        rlTitleBackLayout.setOnClickListener { showTipDialog() }
        // Type "1" is the certificate start date, selectable from 80 years ago up to today.
        mSlvCertDateStart.setOnClickListener {
            selectCertStartOrEndDate(
                UIUtil.getString(R.string.please_selects_cert_date_start),
                "1"
            )
        }
        // Type "2" is the certificate end date, selectable from today up to 80 years ahead.
        mSlvCertDateEnd.setOnClickListener {
            selectCertStartOrEndDate(
                UIUtil.getString(R.string.please_selects_cert_date_end),
                "2"
            )
        }
        // Passing REQUEST_CODE_ID_CARD routes the returned AddressBean into the ID card address
        // fields in onActivityResult.
        mSlvIDCardAddress.setOnClickListener {
            AddressEditActivity.startAddressEditActivity(
                this@GuarantorDetailActivity,
                REQUEST_CODE_ID_CARD,
                mGuarantorDetail
            )
        }
        mSlvIncomeSources.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.please_select_main_income_of_sources),
                REQUEST_CODE_INCOME,
                R.array.income_sources
            )
        }

        mSlvEducationType.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_select_education),
                REQUEST_CODE_EDUCATION,
                R.array.education_type
            )
        }


        mSlvMaritalState.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_select_marital_state),
                REQUEST_CODE_MARITAL,
                R.array.marital_state
            )
        }
        mSlvIndustry.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_select_industry),
                REQUEST_CODE_INDUSTRY,
                R.array.industry_type
            )
        }
        mSlvProfession.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_select_profession),
                REQUEST_CODE_PROFESSION,
                R.array.profession_type
            )
        }
        mSlvDuty.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_please_select_duty),
                REQUEST_CODE_DUTY,
                R.array.duty_type
            )
        }
        mSlvResidentialType.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_please_select_residential_type),
                REQUEST_CODE_RESIDENTIAL_TYPE,
                R.array.select_residential_type
            )
        }
        // Opens only when both the company and home address rows have text; otherwise a toast
        // names the missing one. The labels are taken from the rows at click time.
        mSlvPostOfficeAddress.setOnClickListener {
            if (checkCompanyAddressAndHomeAddressIsDone()) {
                val stringArray = addressStrings
                showOptionsPickerView(
                    UIUtil.getString(R.string.hint_please_select_post_office_address),
                    REQUEST_CODE_POST_ADDRESS,
                    stringArray
                )
            }
        }
        mSlvCurrentHomeAddress.setOnClickListener {
            AddressEditActivity.startAddressEditActivity(
                this@GuarantorDetailActivity,
                REQUEST_CODE_HOME,
                mGuarantorDetail
            )
        }
        mSlvCompanyAddress.setOnClickListener {
            AddressEditActivity.startAddressEditActivity(
                this@GuarantorDetailActivity,
                REQUEST_CODE_COMPANY,
                mGuarantorDetail
            )
        }
        mSlvCellProperty.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.please_select_the_unit_type),
                REQUEST_CODE_CELL_PROPERTY,
                R.array.cell_property
            )
        }
        // Type "3" uses the same range as the start date, 80 years ago to today, but writes
        // workEntryDate.
        mSlvWorkEntryDate.setOnClickListener {
            selectCertStartOrEndDate(
                UIUtil.getString(R.string.please_select_work_entry_date),
                "3"
            )
        }
        mSlvIsCommonBorrower.setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.please_select_is_common_borrower),
                REQUEST_CODE_IS_COMMON_BORROWER,
                R.array.select_yes_or_no
            )
        }
        // Saving is handed to the presenter. saveGuarantorDataSuccess is the callback that moves
        // on to the list screen.
        btnNext.setOnClickListener {
            mPresenter.saveOrUpdateGuarantor()
        }
    }

    /**
     * Order matters here: the extras must set mGuarantorBase and mHelpCompanyCode before
     * setItemViewEnabledFalse and the query use them.
     */
    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)

        //获取入参
        intent.extras?.let {
            // Both extras are cast without a null check, so callers must supply both keys with the
            // expected bean types.
            mGuarantorBase = it.getSerializable(EXTRA_GET_GUARANTOR_BEAN_KEY) as GuarantorBean
            // The guarantor counts as a spouse only when customerrelationCode is exactly "01".
            mIsSpouse = CUSTOMER_RELATION_CODE_SPOUSE == mGuarantorBase.customerrelationCode
            val bean = it.getSerializable(EXTRA_GET_APPLY_BEAN_KEY) as CreateAppBean
            mHelpCompanyCode = bean.helpcreditcompany

            mGuarantorDetail.serialno = mGuarantorBase.serialno
            mGuarantorDetail.customerid = mGuarantorBase.customerid
            mGuarantorDetail.certid = mGuarantorBase.certid
            mGuarantorDetail.customername = mGuarantorBase.customername
            mGuarantorDetail.moveId = mGuarantorBase.moveId
            // relationstatus gets the same localized personage string that initView shows in the
            // customer type row.
            mGuarantorDetail.relationstatus = UIUtil.getString(R.string.settings_personage)
        }

        setItemViewEnabledFalse()
        // The query uses customerid from the base bean and the serialno just copied into
        // mGuarantorDetail.
        mPresenter.queryGuarantorDetail(mGuarantorBase.customerid, mGuarantorDetail.serialno)
    }

    /**
     * Fills every row from mGuarantorDetail, turning stored codes into display text through the
     * DataDictionaryUtils lookups.
     */
    private fun updateUI() {
        val maritalState = mGuarantorDetail.marriage

        // An address text is shown only when its id is set. A detail text whose id is empty
        // displays as blank.
        val currentHomeAddress =
            if (TextUtils.isEmpty(mGuarantorDetail.familyAddId)) "" else mGuarantorDetail.familyAddDetail

        val companyAddress =
            if (TextUtils.isEmpty(mGuarantorDetail.workAddId)) "" else mGuarantorDetail.workAddDetail

        mSlvCustomerName.setTvRightText(mGuarantorDetail.customername)
        mSlvCustomerIdCard.setTvRightText(mGuarantorDetail.certid)
        mSlvCertDateStart.setTvRightText(mGuarantorDetail.certDateStart)
        // The end date goes through StringUtils.formatCertDate, while the start date is shown as
        // stored.
        mSlvCertDateEnd.setTvRightText(StringUtils.formatCertDate(mGuarantorDetail.certDateEnd))
        mSlvIDCardAddress.setTvRightText(mGuarantorDetail.certAdd)
        mSlvCustomerPhone.setTvRightText(mGuarantorDetail.mobiletelephone)
        mSlvEducationType.setTvRightText(DataDictionaryUtils.getEducationValue(mGuarantorDetail.eduexperience))
        mSlvMaritalState.setTvRightText(DataDictionaryUtils.getMaritalTypeText(maritalState))
        mSlvMonthlyIncome.setEtRightText(mGuarantorDetail.monthtotal)
        mSlvIncomeSources.setTvRightText(DataDictionaryUtils.getIncomeSourcesText(mGuarantorDetail.incomesource))
        mSlvResidentialType.setTvRightText(DataDictionaryUtils.getResidentialTypeText(mGuarantorDetail.familystatus))
        mSlvCurrentHomeAddress.setTvRightText(currentHomeAddress)
        mSlvCompanyName.setEtRightText(mGuarantorDetail.workcorp)
        mSlvIndustry.setTvRightText(DataDictionaryUtils.getIndustryTypeText(mGuarantorDetail.unitkind))
        mSlvProfession.setTvRightText(DataDictionaryUtils.getSlvProfessionValue(mGuarantorDetail.occupation))
        mSlvDuty.setTvRightText(DataDictionaryUtils.getDutyValue(mGuarantorDetail.headship))
        mSlvSeniority.setEtRightText(mGuarantorDetail.seniority)
        mSlvOfficePhone.setEtRightText(mGuarantorDetail.worktel)
        mSlvCompanyAddress.setTvRightText(companyAddress)
        // The postal row text is derived from the address ids by setPostOfficeAddress rather than
        // read from a stored label.
        mSlvPostOfficeAddress.setTvRightText(setPostOfficeAddress())
        mSlvLocalLiveYearLimit.setEtRightText(mGuarantorDetail.localLiveYearLimit)
        mSlvWorkEntryDate.setTvRightText(mGuarantorDetail.workEntryDate)
        mSlvFamilyMonthlyPay.setEtRightText(mGuarantorDetail.monthexpend)
        mSlvCellProperty.setTvRightText(DataDictionaryUtils.getCellPropertyText(mGuarantorDetail.cellproperty))
        mSlvMainBusiness.setEtRightText(mGuarantorDetail.mainBusiness)
        mSlvIsCommonBorrower.setTvRightText(DataDictionaryUtils.getIsCommonBorrower(mGuarantorDetail.hasCoBorrower))
    }

    /**
     * Besides disabling rows for a spouse, this turns on the extra rows each help company code
     * needs. Rows not named keep their layout visibility, and a code matching no constant changes
     * nothing.
     */
    private fun setItemViewEnabledFalse() {
        if (mIsSpouse) {
            mSlvCompanyAddress.isEnabled = false
            mSlvCompanyName.isEnabled = false
            mSlvMaritalState.isEnabled = false
        }

        if (!TextUtils.isEmpty(mHelpCompanyCode)) {
            // Codes _17 and _13 share one set of rows: cert dates, ID card address, income sources
            // and seniority.
            if (mHelpCompanyCode == HELP_COMPANY_CODE_17 || mHelpCompanyCode == HELP_COMPANY_CODE_13) {
                mSlvCertDateStart.visibility = View.VISIBLE
                mSlvCertDateEnd.visibility = View.VISIBLE
                mSlvIDCardAddress.visibility = View.VISIBLE
                mSlvIncomeSources.visibility = View.VISIBLE
                mSlvSeniority.visibility = View.VISIBLE
            }
            // Code _08 also relabels the residential type row and adds family monthly pay, main
            // business and cell property, but not income sources.
            if (mHelpCompanyCode == HELP_COMPANY_CODE_08) {
                mSlvCertDateStart.visibility = View.VISIBLE
                mSlvCertDateEnd.visibility = View.VISIBLE
                mSlvIDCardAddress.visibility = View.VISIBLE
                mSlvSeniority.visibility = View.VISIBLE
                mSlvResidentialType.setTvLeftText(R.string.housing_situation)
                mSlvFamilyMonthlyPay.visibility = View.VISIBLE
                mSlvMainBusiness.visibility = View.VISIBLE
                mSlvCellProperty.visibility = View.VISIBLE
            }
            // Code _09 adds work entry date, local live year limit and the common borrower row,
            // along with the cert and ID card rows.
            if (mHelpCompanyCode == HELP_COMPANY_CODE_09) {
                mSlvIDCardAddress.visibility = View.VISIBLE
                mSlvCertDateStart.visibility = View.VISIBLE
                mSlvCertDateEnd.visibility = View.VISIBLE
                mSlvWorkEntryDate.visibility = View.VISIBLE
                mSlvLocalLiveYearLimit.visibility = View.VISIBLE
                mSlvIsCommonBorrower.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens a year-month-day picker whose range depends on type. The picked date, formatted by
     * DateUtil.getDateToString, is written to both the bean and the row. Any other type keeps both
     * bounds at now and ignores the selection.
     */
    private fun selectCertStartOrEndDate(title: String, type: String) {
        var startDate = Calendar.getInstance()
        var endDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance() //默认选中的时间
        when (type) {
            "1" -> {
                startDate.add(Calendar.YEAR, -80)
                // endDate becomes the same Calendar object as selectedDate, so the range ends at
                // the moment the picker opened.
                endDate = selectedDate
            }
            "2" -> {
                endDate.add(Calendar.YEAR, 80)
                // startDate shares the selectedDate object, so no day before the opening moment
                // can be picked.
                startDate = selectedDate
            }
            "3" -> {
                startDate.add(Calendar.YEAR, -80)
                endDate = selectedDate
            }
            else -> {
            }
        }
        // Hides the keyboard before the picker opens, using the monthly income field as the anchor
        // whichever row was tapped.
        closeKeyBoard(this@GuarantorDetailActivity, mSlvMonthlyIncome.etRightText)
        val builder = TimePickerView.Builder(this,
            TimePickerView.OnTimeSelectListener { date, _ ->
                val dateString = DateUtil.getDateToString(date)
                when (type) {
                    "1" -> {
                        mGuarantorDetail.certDateStart = dateString
                        mSlvCertDateStart.setTvRightText(dateString)
                    }
                    "2" -> {
                        mGuarantorDetail.certDateEnd = dateString
                        mSlvCertDateEnd.setTvRightText(dateString)
                    }
                    "3" -> {
                        mGuarantorDetail.workEntryDate = dateString
                        mSlvWorkEntryDate.setTvRightText(dateString)
                    }
                    else -> {
                    }
                }

            }).setTitleColor(UIUtil.getColor(R.color.color_font_black)) //标题文字颜色
            .setTitleSize(14)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
            .setTitleText(title)
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setDividerColor(Color.DKGRAY)
            .setContentSize(21)
            .setDate(selectedDate)// 如果不设置的话，默认是系统时间
            .setRangDate(startDate, endDate)//起始终止年月日设定
            .setBackgroundId(0) //设置外部遮罩颜色
            .setDecorView(null)
        builder.build().show()
    }


    /**
     * Checks the displayed texts, not the bean ids. It shows a toast for the first missing
     * address, company before home, and returns false.
     */
    private fun checkCompanyAddressAndHomeAddressIsDone(): Boolean {
        if (TextUtils.isEmpty(mSlvCompanyAddress.tvCenterText)) {
            ToastUtils.showShort("请先选择单位地址")
            return false
        }

        if (TextUtils.isEmpty(mSlvCurrentHomeAddress.tvCenterText)) {
            ToastUtils.showShort("请先选择住宅地址")
            return false
        }

        return true
    }



    /**
     * Loads the option labels from a string-array resource, then defers to the array overload.
     */
    private fun showOptionsPickerView(
        title: String,
        itemType: Int,
        resArrayId: Int
    ) {
        closeKeyBoard(this@GuarantorDetailActivity, mSlvMonthlyIncome.etRightText)
        val array = resources.getStringArray(resArrayId)
        showOptionsPickerView(title, itemType, array)
    }

    /**
     * Shows a single-column picker. The chosen index options1, the item type and the list are
     * passed to selectItemRefreshUI.
     */
    private fun showOptionsPickerView(
        title: String,
        itemType: Int,
        customerType: Array<String>
    ) {
        //选项的数据
        mDialogData = customerType.toList()
        val pvOptions = OptionsPickerView.Builder(this,
            OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                selectItemRefreshUI(
                    itemType,
                    options1,
                    mDialogData
                )

            }).setTitleColor(UIUtil.getColor(R.color.color_font_black)) //标题文字颜色
            .setTitleSize(16)
            .setContentTextSize(18)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(title)
            .build<Any>()

        pvOptions.setPicker(mDialogData)
        pvOptions.show()
    }

    /**
     * Sets the row to the chosen label and stores a code derived from the index and request code.
     * Rows use different DataDictionaryUtils mappers (getV3StateValue, getV5StateValue or
     * getStateValue), which hold the actual mapping. An unknown request code does nothing.
     */
    private fun selectItemRefreshUI(idExtra: Int, options1: Int, data: List<String>) {
        when (idExtra) {
            REQUEST_CODE_PROFESSION -> {
                mSlvProfession.setTvRightText(data[options1])
                mGuarantorDetail.occupation = DataDictionaryUtils.getV3StateValue(options1, idExtra)
            }
            REQUEST_CODE_CELL_PROPERTY -> {
                mSlvCellProperty.setTvRightText(data[options1])
                mGuarantorDetail.cellproperty = DataDictionaryUtils.getV5StateValue(options1, idExtra)
            }
            REQUEST_CODE_INCOME -> {
                mSlvIncomeSources.setTvRightText(data[options1])
                mGuarantorDetail.incomesource =
                    DataDictionaryUtils.getV5StateValue(options1, idExtra)
            }
            REQUEST_CODE_IS_COMMON_BORROWER -> {
                mSlvIsCommonBorrower.setTvRightText(data[options1])
                mGuarantorDetail.hasCoBorrower =
                    DataDictionaryUtils.getV5StateValue(options1, idExtra)
            }
            REQUEST_CODE_POST_ADDRESS -> {
                mSlvPostOfficeAddress.setTvRightText(data[options1])
                // Index 0 is the company entry of addressStrings, and any other index copies the
                // home id and detail. The postal fields therefore always mirror one of the two
                // addresses at the moment of picking.
                if (options1 == 0) {
                    //单位地址
                    mGuarantorDetail.postalAddId = mGuarantorDetail.workAddId
                    mGuarantorDetail.postalAddDetail = mGuarantorDetail.workAddDetail
                } else {
                    //家庭地址
                    mGuarantorDetail.postalAddId = mGuarantorDetail.familyAddId
                    mGuarantorDetail.postalAddDetail = mGuarantorDetail.familyAddDetail
                }

            }
            REQUEST_CODE_RESIDENTIAL_TYPE -> {
                mSlvResidentialType.setTvRightText(data[options1])
                val v3StateValue = DataDictionaryUtils.getV3StateValue(options1, idExtra)
                mGuarantorDetail.familystatus = v3StateValue
            }
            REQUEST_CODE_EDUCATION -> {
                mSlvEducationType.setTvRightText(data[options1])
                mGuarantorDetail.eduexperience =
                    DataDictionaryUtils.getV3StateValue(options1, idExtra)
            }
            REQUEST_CODE_MARITAL -> {
                val text = data[options1]
                mSlvMaritalState.setTvRightText(text)
                mGuarantorDetail.marriage = DataDictionaryUtils.getStateValue(options1, idExtra)
            }
            REQUEST_CODE_INDUSTRY -> {
                mSlvIndustry.setTvRightText(data[options1])
                mGuarantorDetail.unitkind = DataDictionaryUtils.getStateValue(options1, idExtra)
            }
            REQUEST_CODE_DUTY -> {
                mSlvDuty.setTvRightText(data[options1])
                mGuarantorDetail.headship = DataDictionaryUtils.getV3StateValue(options1, idExtra)
            }
            else -> {
            }
        }
    }

    /**
     * Any non-null result is read as an AddressBean under "to_address_bean_extra_key". Every
     * caller of startActivityForResult here must therefore return that extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data) {
            val bean = data
                .getSerializableExtra("to_address_bean_extra_key") as AddressBean
            when (requestCode) {
                REQUEST_CODE_ID_CARD -> {
                    //选择身份证地址
                    mGuarantorDetail.certAdd = bean.address
                    // The ID card branch stores the address and its serialNo but no district,
                    // unlike the home and company branches.
                    mGuarantorDetail.certAddId = bean.serialNo

                    mSlvIDCardAddress.setTvRightText(bean.address)
                }
                REQUEST_CODE_HOME -> {
                    //选择家庭地址
                    mGuarantorDetail.familyAddId = bean.serialNo
                    // The district goes to familyadd while the full address text goes to
                    // familyAddDetail, which updateUI and setPostOfficeAddress display.
                    mGuarantorDetail.familyadd = bean.district
                    mGuarantorDetail.familyAddDetail = bean.address

                    mSlvCurrentHomeAddress.setTvRightText(bean.address)
                }
                REQUEST_CODE_COMPANY -> {

                    //选择单位地址
                    if (!TextUtils.isEmpty(mGuarantorDetail.postalAddId) &&
                        mGuarantorDetail.postalAddId == mGuarantorDetail.workAddId
                    ) {
                        // This check must run before workAddId is overwritten below. Otherwise the
                        // comparison would see the new id and never match the old postal link.
                        mGuarantorDetail.postalAddId = bean.serialNo
                        mGuarantorDetail.postalAddDetail = bean.address
                    }
                    mGuarantorDetail.workAddId = bean.serialNo
                    mGuarantorDetail.workadd = bean.district
                    mGuarantorDetail.workAddDetail = bean.address

                    mSlvCompanyAddress.setTvRightText(bean.address)
                }
                else -> {
                }
            }
            // This runs for any request code once data is returned, and resultCode is not checked.
            // The postal label is rebuilt from the current ids. A postal id that pointed at the
            // replaced work address moves with it.
            mSlvPostOfficeAddress.setTvRightText(setPostOfficeAddress())
        }
    }

    /**
     * The getters below read current text straight from the rows. requestBean returns the live
     * mGuarantorDetail reference itself.
     */
    fun helpCompanyCode() = mHelpCompanyCode

    /**
     * Phone reads tvCenterText while the other rows read etCenterText, matching how updateUI
     * filled them with setTvRightText or setEtRightText.
     */
    val phoneNumber: String
        get() = mSlvCustomerPhone.tvCenterText

    val seniority: String
        get() = mSlvSeniority.etCenterText

    val monthlyIncome: String
        get() = mSlvMonthlyIncome.etCenterText

    val companyName: String
        get() = mSlvCompanyName.etCenterText

    val officePhone: String
        get() = mSlvOfficePhone.etCenterText

    val familyMonthlyPay: String
        get() = mSlvFamilyMonthlyPay.etCenterText

    val mainBusiness: String
        get() = mSlvMainBusiness.etCenterText

    val localLiveYearLimit: String
        get() = mSlvLocalLiveYearLimit.etCenterText

    val requestBean: MainApplicantBean
        get() = mGuarantorDetail

    /**
     * A null result keeps the seeded bean, and the rows are refilled in either case. serialno and
     * moveId are re-applied from mGuarantorBase because the returned bean replaces the whole
     * object.
     */
    fun getGuarantorDetailSuccess(guarantorDetail: MainApplicantBean?) {
        guarantorDetail?.let {
            mGuarantorDetail = it
            mGuarantorDetail.serialno = mGuarantorBase.serialno
            mGuarantorDetail.moveId = mGuarantorBase.moveId
        }
        updateUI()
    }

    fun saveGuarantorDataSuccess() {
        forwardAndFinish(GuarantorListActivity::class.java)
    }


    /**
     * Matches postalAddId against the home id first, then the work id. If all three ids are equal,
     * the home label wins. An id matching neither also shows the home label, and an empty postal
     * id gives an empty string.
     */
    private fun setPostOfficeAddress(): String {
        val postAddId = mGuarantorDetail.postalAddId
        val familyAddId = mGuarantorDetail.familyAddId
        val companyAddId = mGuarantorDetail.workAddId
        return if (!TextUtils.isEmpty(postAddId)) {
            if (postAddId == familyAddId) {
                "住宅地址：" + mGuarantorDetail.familyAddDetail
            } else if (postAddId == companyAddId) {
                "单位地址：" + mGuarantorDetail.workAddDetail
            } else {
                "住宅地址：" + mGuarantorDetail.familyAddDetail
            }
        } else {
            ""
        }
    }

    /**
     * The back key is consumed, so this screen closes only through the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showTipDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * On confirm it dismisses the dialog and forwards to GuarantorListActivity. When confirm is
     * false the listener does nothing and the screen stays.
     */
    private fun showTipDialog() {
        CustomHintDialog(this@GuarantorDetailActivity, R.style.CustomHintDialog,
            UIUtil.getString(R.string.hint_not_save_text),
            CustomHintDialog.OnCloseListener { dialog, confirm ->
                if (confirm) {
                    dialog.dismiss()
                    forwardAndFinish(GuarantorListActivity::class.java)
                }
            })
            .setTitle(UIUtil.getString(R.string.settings_tips))
            .show()
    }

    /**
     * The REQUEST_CODE_* values act both as picker item types in selectItemRefreshUI and as
     * activity request codes in onActivityResult, and they are passed to the DataDictionaryUtils
     * mappers. They are all distinct, so one when branch can serve both uses.
     */
    companion object {
        private const val REQUEST_CODE_ID_CARD = 48
        private const val REQUEST_CODE_COMPANY = 16
        private const val REQUEST_CODE_HOME = 30
        private const val REQUEST_CODE_POST_ADDRESS = 32
        private const val REQUEST_CODE_INDUSTRY = 12
        private const val REQUEST_CODE_MARITAL = 11
        private const val REQUEST_CODE_EDUCATION = 10
        private const val REQUEST_CODE_DUTY = 15
        private const val REQUEST_CODE_PROFESSION = 14

        private const val REQUEST_CODE_RESIDENTIAL_TYPE = 34

        private const val REQUEST_CODE_CELL_PROPERTY = 42

        private const val REQUEST_CODE_INCOME = 38

        private const val REQUEST_CODE_IS_COMMON_BORROWER = 59

        // 担保关系 01：配偶
        private const val CUSTOMER_RELATION_CODE_SPOUSE = "01"

        /**
         * Each is compared exactly against helpcreditcompany in setItemViewEnabledFalse.
         */
        private const val HELP_COMPANY_CODE_17 = "picc-hxb"
        private const val HELP_COMPANY_CODE_13 = "picc-ccb"
        private const val HELP_COMPANY_CODE_08 = "yq-faf"
        private const val HELP_COMPANY_CODE_09 = "gd-boc"


        /**
         * Intent extra keys read in processLogic. Callers must put both beans under these same
         * strings.
         */
        private const val EXTRA_GET_GUARANTOR_BEAN_KEY = "get_guarantor_bean_key"
        private const val EXTRA_GET_APPLY_BEAN_KEY = "get_apply_bean_key"
    }

}
