/*
 * Runs the main-applicant form of a loan application. It shows and edits one MainApplicantBean
 * held in mMasterData, and it decides which rows are visible from the contract's helpcreditcompany
 * and the marital code. Loading is chained: processLogic takes the CreateAppBean from the intent
 * and asks the presenter for the contract detail; queryCompactDetailSuccess swaps in the returned
 * contract and asks for the applicant record; getMasterPersonSuccess stores that record and draws
 * it through updateUI. Pickers, date dialogs, the address editor and the ID scan write each choice
 * into mMasterData and its row at once. Pickers and dates are keyed by item types or type strings,
 * and the address editor by request codes, and each key must match between the launching call and
 * its handler. On Next the presenter validates and saves, and saveMainApplicantSuccess then opens
 * the contact list; coming back from it reloads everything.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.bean.compact.CompactDetailBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.MasterPersonPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.webank.mbank.ocr.WbCloudOcrSDK
import java.util.Calendar

/**
 * 主申请人
 */
class MasterPersonActivity : CreateApplyBaseActivity<MasterPersonPresenter>() {

    /**
     * Contract-level application data. queryCompactDetailSuccess replaces it wholesale, so
     * anything held only here before that call is lost, except compactBean, which is copied back
     * from mCompactBean. It is public, and it is the bean forwarded to ContactListActivity.
     */
    var mCreateAppBean = CreateAppBean()
    /**
     * The applicant record edited on this screen. getRequestBean hands out this same object and
     * getMasterPersonSuccess replaces it, so a reference taken before a reload does not see later
     * edits. Picker, date, address and scan results are written into it immediately. Nothing in
     * this class copies the typed text of the edit rows into it.
     */
    private var mMasterData = MainApplicantBean()
    /**
     * Keeps the compact bean taken from the intent's CreateAppBean so it survives the replacement
     * of mCreateAppBean in queryCompactDetailSuccess, which reattaches it.
     */
    private var mCompactBean: CompactBean? = null
    /**
     * Labels of the options picker currently shown. Every showOptionsPickerView call overwrites
     * it, and the picker's confirm callback reads it again. Only one options picker may be open at
     * a time for the picked index and the label list to match.
     */
    private var mDialogData: List<String> = mutableListOf()
    //通过Presenter的对象获取P层(关联P层与V层)
    override fun getP(): MasterPersonPresenter = MasterPersonPresenter().apply {
        setView(this@MasterPersonActivity)
    }

    /**
     * Only configures the edit rows: input types, filters and listeners. No data is shown yet.
     * Each filter comes from UIUtil.inputFiltersTextLength with a per-row number, for example 18
     * for the spouse ID number and 2 for population, seniority and years of local residence.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleText).setText(R.string.main_applicant_info)
        // Monthly income uses a plain number keyboard. Family monthly pay, family debt and spouse
        // monthly income below also set the decimal flag.
        findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).etRightText.filters = UIUtil.inputFiltersTextLength(12)
        // The same edit text is looked up again so the focus listener built by UIUtil is tied to
        // the field it is installed on.
        findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).etRightText.onFocusChangeListener =
            UIUtil.getOnFocusChangeListener(findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).etRightText)
        findViewById<SingleLineView>(R.id.mSlvMotherSuperName).etRightText.filters = UIUtil.inputFiltersTextLength(6)
        findViewById<SingleLineView>(R.id.mSlvCompanyName).etRightText.filters = UIUtil.inputFiltersTextLength(50)
        findViewById<SingleLineView>(R.id.mSlvFamilyMonthlyPay).etRightText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        findViewById<SingleLineView>(R.id.mSlvFamilyMonthlyPay).etRightText.filters = UIUtil.inputFiltersTextLength(12)
        findViewById<SingleLineView>(R.id.mSlvFamilyDebt).etRightText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Family debt allows decimals but gets a length value of only 4, unlike the other money
        // fields, which get 12.
        findViewById<SingleLineView>(R.id.mSlvFamilyDebt).etRightText.filters = UIUtil.inputFiltersTextLength(4)
        findViewById<SingleLineView>(R.id.mSlvMainBusiness).etRightText.filters = UIUtil.inputFiltersTextLength(20)
        findViewById<SingleLineView>(R.id.mSlvLocalLiveYearLimit).etRightText.filters = UIUtil.inputFiltersTextLength(2)
        findViewById<SingleLineView>(R.id.mSlvLocalLiveYearLimit).etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<SingleLineView>(R.id.mSlvSpouseName).etRightText.filters = UIUtil.inputFiltersTextLength(16)
        findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).etRightText.filters = UIUtil.inputFiltersTextLength(18)
        // The spouse ID field is the only row given a text-change listener, built by UIUtil around
        // that same edit text.
        findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).etRightText.addTextChangedListener(UIUtil.getTextChangeListener(findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).etRightText))
        findViewById<SingleLineView>(R.id.mSlvSpouseCompanyName).etRightText.filters = UIUtil.inputFiltersTextLength(50)
        // Spouse phone uses the phone input type with a value of 11. Office and spouse work phones
        // keep the default input type with 13.
        findViewById<SingleLineView>(R.id.mSlvSpousePhone).etRightText.inputType = InputType.TYPE_CLASS_PHONE
        findViewById<SingleLineView>(R.id.mSlvSpousePhone).etRightText.filters = UIUtil.inputFiltersTextLength(11)
        findViewById<SingleLineView>(R.id.mSlvOfficePhone).etRightText.filters = UIUtil.inputFiltersTextLength(13)
        findViewById<SingleLineView>(R.id.mSlvEmilAddress).etRightText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        findViewById<SingleLineView>(R.id.mSlvEmilAddress).etRightText.filters = UIUtil.inputFiltersTextLength(45)
        findViewById<SingleLineView>(R.id.mSlvPopulation).etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<SingleLineView>(R.id.mSlvPopulation).etRightText.filters = UIUtil.inputFiltersTextLength(2)
        findViewById<SingleLineView>(R.id.mSlvSeniority).etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<SingleLineView>(R.id.mSlvSeniority).etRightText.filters = UIUtil.inputFiltersTextLength(2)
        findViewById<SingleLineView>(R.id.mSlvSpouseSeniority).etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<SingleLineView>(R.id.mSlvSpouseSeniority).etRightText.filters = UIUtil.inputFiltersTextLength(2)
        findViewById<SingleLineView>(R.id.mSlvSpouseWorkTel).etRightText.filters = UIUtil.inputFiltersTextLength(13)
        findViewById<SingleLineView>(R.id.mSlvSpouseMonthlyIncome).etRightText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        findViewById<SingleLineView>(R.id.mSlvSpouseMonthlyIncome).etRightText.filters = UIUtil.inputFiltersTextLength(12)
    }

    /**
     * Wires every clickable row. Option rows call showOptionsPickerView with a title, an item type
     * and a string array; the item type is the key selectItemRefreshUI switches on, so a new row
     * needs a matching case there. Address rows launch AddressEditActivity with a request code
     * that onActivityResult switches on. Date rows pass a type string to selectCertStartOrEndDate.
     */
    override fun addListener() {
        // Keeps whatever listeners the base class registers before this screen adds its own.
        super.addListener()
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The title back button goes through the base class's backward().
                backward()
            }
        })
        findViewById<RelativeLayout>(R.id.mRlToScanIdCard).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The scan row only asks the presenter for permissions. ocrScanSuccess below reads
                // the SDK result and fills the spouse rows.
                mPresenter.requestAndroidPermission()
            }
        })
        findViewById<SingleLineView>(R.id.mSlvEducationType).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Item type 10 with the education_type array. The spouse education row reuses this
                // array under type 43, and selectItemRefreshUI converts that index with table 10.
                showOptionsPickerView(getString(R.string.hint_select_education),10,R.array.education_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvEducationalLevel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showOptionsPickerView(getString(R.string.hint_select_educational_level),9,R.array.educational_level)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvMaritalState).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showOptionsPickerView(getString(R.string.hint_select_marital_state),11,R.array.marital_state)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvIndustry).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showOptionsPickerView(getString(R.string.hint_select_industry),12,R.array.industry_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvProfession).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showOptionsPickerView(getString(R.string.hint_select_profession),14,R.array.profession_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvDuty).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showOptionsPickerView(getString(R.string.hint_please_select_duty),15,R.array.duty_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvJobTitle).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Type 60 is numbered apart from the other pickers but is handled the same way.
                // Every type must stay unique in the when block of selectItemRefreshUI.
                showOptionsPickerView(getString(R.string.hint_please_select_job_title),60,R.array.job_title)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvResidentialType).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showOptionsPickerView(getString(R.string.hint_please_select_residential_type), 34, R.array.select_residential_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvCurrentHomeAddress).setOnClickListener(object :android.view.View.OnClickListener{
            override fun onClick(v: View) {
                // Request code 30, with mMasterData passed along to the editor. The chosen address
                // comes back in onActivityResult under the same code.
                AddressEditActivity.startAddressEditActivity(this@MasterPersonActivity, 30, mMasterData)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvCompanyAddress).setOnClickListener(object :android.view.View.OnClickListener{
            override fun onClick(v: View) {
                // The address request codes 30, 16, 17, 48 and 49 must stay distinct from each
                // other and from 102, which onActivityResult handles first as the contact-list
                // return.
                AddressEditActivity.startAddressEditActivity(this@MasterPersonActivity, 16, mMasterData)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseCompanyAddress).setOnClickListener(object :android.view.View.OnClickListener{
            override fun onClick(v: View) {
                AddressEditActivity.startAddressEditActivity(this@MasterPersonActivity, 17, mMasterData)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvIDCardAddress).setOnClickListener(object :android.view.View.OnClickListener{
            override fun onClick(v: View) {
                AddressEditActivity.startAddressEditActivity(this@MasterPersonActivity, 48, mMasterData)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvIncomeSources).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_select_main_income_of_sources),38, R.array.income_sources)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvHouseRight).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_select_house_right), 40, R.array.house_right)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSocialSecurity).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                // Types 41 and 47 share the select_yes_or_no array but fill different fields, so
                // the item type decides the target, not the array.
                showOptionsPickerView(getString(R.string.please_select_is_pay_social_security), 41, R.array.select_yes_or_no)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvProofAsset).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_select_is_provide_proof_of_assets), 47, R.array.select_yes_or_no)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvHouseType).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_select_house_type), 53, R.array.House_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvHouseSource).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_select_house_source), 54, R.array.House_source)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvLocalLiveType).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_select_local_live_type), 55, R.array.LocalLiveType)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvCellProperty).setOnClickListener(object :android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_select_cell_property), 42, R.array.cell_property)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvOfficeJobType).setOnClickListener(object :android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                // The list depends on the current cell property. Codes 1 or 2 open the type 51
                // list, stored in officeJobType. Anything else, including null, opens the type 52
                // list, stored in jobType. Picking a new cell property clears both, so a stored
                // value always belongs to the list the current property selects.
                if ((mMasterData.cellproperty == "1" || mMasterData.cellproperty == "2") ) {
                    showOptionsPickerView(getString(R.string.please_select_government), 51, R.array.government)
                }else{
                    showOptionsPickerView(getString(R.string.please_select_non_government), 52, R.array.non_government)
                }
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseCertDateStart).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                // Type strings 1 to 4 choose both the allowed date range and the field the picked
                // date fills; see selectCertStartOrEndDate.
                selectCertStartOrEndDate(getString(R.string.please_selects_spouse_cert_date_start),"1")
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseCertDateEnd).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                selectCertStartOrEndDate(getString(R.string.please_selects_spouse_cert_date_end),"2")
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseIDCardAddress).setOnClickListener(object :android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                AddressEditActivity.startAddressEditActivity(this@MasterPersonActivity, 49, mMasterData)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseEducation).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_selects_spouse_education_type), 43, R.array.education_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseIsWork).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                // Uses select_hive_or_not rather than select_yes_or_no, and selectItemRefreshUI
                // converts it with table 44.
                showOptionsPickerView(getString(R.string.please_selects_spouse_is_work), 44, R.array.select_hive_or_not)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseProfession).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_selects_spouse_profession), 45, R.array.profession_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseDuty).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_selects_spouse_duty), 46, R.array.duty_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvWorkEntryDate).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                selectCertStartOrEndDate(getString(R.string.please_selects_work_entry_date),"3")
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseIncomeSources).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                // Type 39 reuses income_sources, so selectItemRefreshUI converts its index with
                // table 38, as for the applicant's own income source.
                showOptionsPickerView(getString(R.string.please_select_spouse_main_income_of_sources),39, R.array.income_sources)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseHouseType).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_selects_spouse_house_type), 56, R.array.Real_estate)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseHouseNature).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_selects_spouse_house_nature), 57, R.array.House_nature)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvSpouseProfessionType).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                showOptionsPickerView(getString(R.string.please_selects_spouse_profession_type), 58, R.array.Profession_type)
            }
        })
        findViewById<SingleLineView>(R.id.mSlvToWorkDate).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                selectCertStartOrEndDate(getString(R.string.please_selects_to_work_date),"4")
            }
        })
        findViewById<Button>(R.id.btnNext).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                // Nothing is saved unless mustFieldVerify passes. When marriage is 2, the next
                // step is left to the presenter's checkSpouseInfo. If that reports failure through
                // checkSpouseDataFailed, the user can still confirm the save. For any other
                // marital code saveOrUpdateMainApplicant runs directly.
                if (mPresenter.mustFieldVerify()){
                    if (mMasterData.marriage == "2"){
                        mPresenter.checkSpouseInfo()
                        return
                    }
                    mPresenter.saveOrUpdateMainApplicant()
                }
            }
        })
    }

    /**
     * Start of the load chain. The intent extra, when present, replaces the default empty
     * CreateAppBean; without it the screen goes on with the empty bean. The compact bean is saved
     * before queryCompactDetail because the success callback replaces mCreateAppBean. The rest of
     * the loading happens in queryCompactDetailSuccess and then getMasterPersonSuccess.
     */
    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        intent.getSerializableExtra("get_apply_bean_key")?.let {
            mCreateAppBean = it as CreateAppBean
        }
        mCompactBean = mCreateAppBean.compactBean
        mPresenter.queryCompactDetail()
    }

    override fun getLayoutId(): Int = R.layout.activity_master_person

    /**
     * Pushes mMasterData into every row, visible or hidden. Coded fields go through
     * DataDictionaryUtils to show their text, while dates, addresses and free text are shown as
     * stored. Before drawing, it writes two values back into the record: the contract's phone
     * number and the stored apply user id.
     */
    private fun updateUI(){
        // Delegated property with an empty string as the given default. The preference is read
        // where userId is used below, so updateuserid is overwritten on every redraw.
        val userId : String by Preference("applyUserId","")
        val phoneNum = mCreateAppBean.userPhoneNum
        // A non-empty phone from the contract bean overrides the record's mobile number, and the
        // overridden value is what the phone row shows.
        if (!TextUtils.isEmpty(phoneNum)){
            mMasterData.mobiletelephone = phoneNum
        }
        // The validity text is the start date, a dash, then the end date run through
        // formatCertDate; a start S and an end E show as S-formatCertDate(E). The spouse end row
        // below uses the same formatter.
        val idCardValidityPeriodText = "${StringUtils.getNotNullString(mMasterData.certDateStart)}-${StringUtils.formatCertDate(mMasterData.certDateEnd)}"
        val maritalState = mMasterData.marriage
        mMasterData.updateuserid = userId
        val cellProperty = mMasterData.cellproperty
        findViewById<SingleLineView>(R.id.mSlvCustomerName).setTvRightText(mMasterData.customername)
        findViewById<SingleLineView>(R.id.mSlvCustomerIdCard).setTvRightText(mMasterData.certid)
        findViewById<SingleLineView>(R.id.mSlvIDCardAddress).setTvRightText(mMasterData.certAdd)
        findViewById<SingleLineView>(R.id.slvIdCardValidityPeriod).setTvRightText(idCardValidityPeriodText)
        findViewById<SingleLineView>(R.id.etPersonagePhone).setTvRightText(mMasterData.mobiletelephone)
        // The raw incomesource value set here is replaced further down in this method by its
        // dictionary text.
        findViewById<SingleLineView>(R.id.mSlvIncomeSources).setTvRightText(mMasterData.incomesource)
        findViewById<SingleLineView>(R.id.mSlvEducationType).setTvRightText(DataDictionaryUtils.getEducationValue(mMasterData.eduexperience))
        findViewById<SingleLineView>(R.id.mSlvEducationalLevel).setTvRightText(DataDictionaryUtils.getEducationalLevel(mMasterData.edudegree))
        findViewById<SingleLineView>(R.id.mSlvMaritalState).setTvRightText(DataDictionaryUtils.getMaritalTypeText(maritalState))
        findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).setEtRightText(mMasterData.oneselfincome)
        findViewById<SingleLineView>(R.id.mSlvIncomeSources).setTvRightText(DataDictionaryUtils.getIncomeSourcesText(mMasterData.incomesource))
        findViewById<SingleLineView>(R.id.mSlvPopulation).setEtRightText(mMasterData.population)
        findViewById<SingleLineView>(R.id.mSlvHouseRight).setTvRightText(DataDictionaryUtils.getHouseRightText(mMasterData.houseRight))
        findViewById<SingleLineView>(R.id.mSlvResidentialType).setTvRightText(DataDictionaryUtils.getResidentialTypeText(mMasterData.familystatus))
        findViewById<SingleLineView>(R.id.mSlvCurrentHomeAddress).setTvRightText(mMasterData.familyAddDetail)
        findViewById<SingleLineView>(R.id.mSlvSocialSecurity).setTvRightText(DataDictionaryUtils.getSocialSecurityText(mMasterData.socialSecurity))
        findViewById<SingleLineView>(R.id.mSlvProofAsset).setTvRightText(DataDictionaryUtils.getProofAssetText(mMasterData.proofAsset))
        findViewById<SingleLineView>(R.id.mSlvHouseType).setTvRightText(DataDictionaryUtils.getHouseTypeText(mMasterData.houseType))
        findViewById<SingleLineView>(R.id.mSlvHouseSource).setTvRightText(DataDictionaryUtils.getHouseSourceText(mMasterData.houseSource))
        findViewById<SingleLineView>(R.id.mSlvLocalLiveType).setTvRightText(DataDictionaryUtils.getLocalLiveTypeText(mMasterData.localLiveType))
        findViewById<SingleLineView>(R.id.mSlvLocalLiveYearLimit).setEtRightText(mMasterData.localLiveYearLimit)
        findViewById<SingleLineView>(R.id.mSlvCompanyName).setEtRightText(mMasterData.workcorp)
        findViewById<SingleLineView>(R.id.mSlvIndustry).setTvRightText(DataDictionaryUtils.getIndustryTypeText(mMasterData.unitkind))
        findViewById<SingleLineView>(R.id.mSlvProfession).setTvRightText(DataDictionaryUtils.getSlvProfessionValue(mMasterData.occupation))
        findViewById<SingleLineView>(R.id.mSlvDuty).setTvRightText(DataDictionaryUtils.getDutyValue(mMasterData.headship))
        findViewById<SingleLineView>(R.id.mSlvJobTitle).setTvRightText(DataDictionaryUtils.getDutyJobTitle(mMasterData.position))
        findViewById<SingleLineView>(R.id.mSlvOfficePhone).setEtRightText(mMasterData.worktel)
        findViewById<SingleLineView>(R.id.mSlvCompanyAddress).setTvRightText(mMasterData.workAddDetail)
        findViewById<SingleLineView>(R.id.mSlvCellProperty).setTvRightText(DataDictionaryUtils.getCellPropertyText(cellProperty))
        findViewById<SingleLineView>(R.id.mSlvWorkEntryDate).setTvRightText(mMasterData.workEntryDate)
        findViewById<SingleLineView>(R.id.mSlvSeniority).setEtRightText(mMasterData.seniority)
        findViewById<SingleLineView>(R.id.mSlvMainBusiness).setEtRightText(mMasterData.mainBusiness)
        findViewById<SingleLineView>(R.id.mSlvFamilyMonthlyPay).setEtRightText(mMasterData.monthexpend)
        findViewById<SingleLineView>(R.id.mSlvSpouseName).setEtRightText(mMasterData.spousename)
        findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).setEtRightText(mMasterData.spousecertid)
        findViewById<SingleLineView>(R.id.mSlvSpouseCertDateStart).setTvRightText(mMasterData.spouseCertDateStart)
        findViewById<SingleLineView>(R.id.mSlvSpouseCertDateEnd).setTvRightText(StringUtils.formatCertDate(mMasterData.spouseCertDateEnd))
        findViewById<SingleLineView>(R.id.mSlvSpouseIDCardAddress).setTvRightText(mMasterData.spouseCertAdd)
        findViewById<SingleLineView>(R.id.mSlvSpouseEducation).setTvRightText(DataDictionaryUtils.getEducationValue(mMasterData.spouseEduexperience))
        findViewById<SingleLineView>(R.id.mSlvSpousePhone).setEtRightText(mMasterData.spousetel)
        findViewById<SingleLineView>(R.id.mSlvSpouseIsWork).setTvRightText(DataDictionaryUtils.getSpouseIsWorkText(mMasterData.spouseIsWork))
        findViewById<SingleLineView>(R.id.mSlvSpouseCompanyName).setEtRightText(mMasterData.spouseworkcorp)
        findViewById<SingleLineView>(R.id.mSlvSpouseCompanyAddress).setTvRightText(mMasterData.spouseAddDetail)
        findViewById<SingleLineView>(R.id.mSlvSpouseProfession).setTvRightText(DataDictionaryUtils.getSlvProfessionValue(mMasterData.spouseOccupation))
        findViewById<SingleLineView>(R.id.mSlvSpouseDuty).setTvRightText(DataDictionaryUtils.getDutyValue(mMasterData.spouseHeadship))
        findViewById<SingleLineView>(R.id.mSlvSpouseSeniority).setEtRightText(mMasterData.spouseSeniority)
        findViewById<SingleLineView>(R.id.mSlvSpouseWorkTel).setEtRightText(mMasterData.spouseWorktel)
        findViewById<SingleLineView>(R.id.mSlvSpouseIncomeSources).setTvRightText(DataDictionaryUtils.getIncomeSourcesText(mMasterData.spouseIncomesource))
        findViewById<SingleLineView>(R.id.mSlvSpouseMonthlyIncome).setEtRightText(mMasterData.spouseincome)
        findViewById<SingleLineView>(R.id.mSlvSpouseHouseType).setTvRightText(DataDictionaryUtils.getRealEstateText(mMasterData.spouseHouseType))
        findViewById<SingleLineView>(R.id.mSlvSpouseHouseNature).setTvRightText(DataDictionaryUtils.getHouseNatureText(mMasterData.spouseHouseNature))
        findViewById<SingleLineView>(R.id.mSlvSpouseProfessionType).setTvRightText(DataDictionaryUtils.getProfessionTypeText(mMasterData.spouseProfessionType))
        findViewById<SingleLineView>(R.id.mSlvToWorkDate).setTvRightText(mMasterData.workedDate)
        findViewById<SingleLineView>(R.id.mSlvFamilyDebt).setEtRightText(mMasterData.familyTotalDebt)
        findViewById<SingleLineView>(R.id.mSlvMotherSuperName).setEtRightText(mMasterData.motherSurname)
        findViewById<SingleLineView>(R.id.mSlvEmilAddress).setEtRightText(mMasterData.emailadd)
        //婚姻状态
        if (!TextUtils.isEmpty(maritalState) && maritalState == "2"){
            showSpouseChangeLayout(maritalState!!)
        }
        //显示工作类型
        showOfficeJobType(cellProperty)
    }

    //显示机关或非机关职务
    private fun showOfficeJobType(cellProperty:String?){
        // Returns without touching the row unless the contract's helpcreditcompany equals the
        // single value compared here and a cell property is set. Codes 1 and 2 show the text of
        // officeJobType under one fixed left label; other codes show jobType under the other
        // label. The row is then made visible. hideHxAndroidCCBLayout hides this row again, so
        // this must run after any layout reset.
        if ("picc-ccb" != mCreateAppBean.helpcreditcompany || cellProperty == null) return
        val isCurrentJobType = cellProperty == "1" || cellProperty == "2"
        val currentText = if (isCurrentJobType) DataDictionaryUtils.getGovernmentText(mMasterData.officeJobType) else DataDictionaryUtils.getNonGovernmentText(mMasterData.jobType)
        val currentLeftText = if (isCurrentJobType) "机关职务" else "非机关职务"
        findViewById<SingleLineView>(R.id.mSlvOfficeJobType).setTvRightText(currentText)
        findViewById<SingleLineView>(R.id.mSlvOfficeJobType).setTvLeftText(currentLeftText)
        findViewById<SingleLineView>(R.id.mSlvOfficeJobType).setVisibility(View.VISIBLE)
    }

    /***
     * 拿到获取相关字典数据
     */
    private fun showOptionsPickerView(title: String,itemType: Int, resArrayId:Int) {
        // Closes the keyboard through the monthly-income field, loads the array into mDialogData,
        // and shows a single-column picker. On confirm, selectItemRefreshUI receives the item type
        // captured here, the first index, and the labels read from mDialogData at that moment.
        closeKeyBoard(findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).etRightText)
        mDialogData = resources.getStringArray(resArrayId).toList()
        val optionsPickerView: OptionsPickerView<String> = OptionsPickerView.Builder(this
        ) { options1, option2, options3, v -> selectItemRefreshUI(itemType, options1,mDialogData) }.setTitleColor(UIUtil.getColor(
            R.color.color_font_black)).setTitleSize(16)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(title).build()
        // Only one list is set, so options2 and options3 in the callback carry nothing this screen
        // uses.
        optionsPickerView.setPicker(mDialogData)
        optionsPickerView.show()
    }

    /**
     * OptionsPicker 点击事件刷新UI数据
     */
    private fun selectItemRefreshUI(itemType: Int, options1: Int,data:List<String>){
        // For each item type it shows the chosen label and stores a code converted from the picked
        // index by DataDictionaryUtils. Which converter is used (getStateValue, getV3StateValue or
        // getV5StateValue), and with which table key, is fixed per case. Spouse cases 39, 43, 45
        // and 46 pass the key of the applicant picker whose array they share: 38, 10, 14 and 15.
        // An item type with no case is ignored.
        when(itemType){
            9 ->{
                findViewById<SingleLineView>(R.id.mSlvEducationalLevel).setTvRightText(data[options1])
                mMasterData.edudegree = DataDictionaryUtils.getV3StateValue(options1, itemType)
            }
            10 ->{
                findViewById<SingleLineView>(R.id.mSlvEducationType).setTvRightText(data[options1])
                mMasterData.eduexperience = DataDictionaryUtils.getV3StateValue(options1, itemType)
            }
            12 ->{
                findViewById<SingleLineView>(R.id.mSlvIndustry).setTvRightText(data[options1])
                // Industry and marital status use getStateValue rather than the V3 or V5
                // converters of the other cases. Keep each case's converter when editing.
                mMasterData.unitkind = DataDictionaryUtils.getStateValue(options1, itemType)
            }
            14 ->{
                findViewById<SingleLineView>(R.id.mSlvProfession).setTvRightText(data[options1])
                mMasterData.occupation = DataDictionaryUtils.getV3StateValue(options1, itemType)
            }
            15->{
                findViewById<SingleLineView>(R.id.mSlvDuty).setTvRightText(data[options1])
                mMasterData.headship = DataDictionaryUtils.getV3StateValue(options1, itemType)
            }
            60 ->{
                findViewById<SingleLineView>(R.id.mSlvJobTitle).setTvRightText(data[options1])
                mMasterData.position = DataDictionaryUtils.getV3StateValue(options1, itemType)
            }
            34 ->{
                findViewById<SingleLineView>(R.id.mSlvResidentialType).setTvRightText(data[options1])
                mMasterData.familystatus = DataDictionaryUtils.getV3StateValue(options1, itemType)
            }
            11 ->{
                val maritalState = data[options1]
                findViewById<SingleLineView>(R.id.mSlvMaritalState).tvRightText = maritalState
                //婚姻状态变更
                mMasterData.marriage = DataDictionaryUtils.getStateValue(options1, itemType)
                // Unlike updateUI, this runs for every marital code, so picking a non-married
                // status hides the whole spouse block. Spouse values already entered stay in
                // mMasterData.
                showSpouseChangeLayout(mMasterData.marriage!!)
            }
            38 ->{
                findViewById<SingleLineView>(R.id.mSlvIncomeSources).setTvRightText(data[options1])
                mMasterData.incomesource = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            39->{
                findViewById<SingleLineView>(R.id.mSlvSpouseIncomeSources).setTvRightText(data[options1])
                mMasterData.spouseIncomesource = DataDictionaryUtils.getV5StateValue(options1, 38)
            }
            40 ->{
                findViewById<SingleLineView>(R.id.mSlvHouseRight).setTvRightText(data[options1])
                mMasterData.houseRight = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            41 ->{
                findViewById<SingleLineView>(R.id.mSlvSocialSecurity).setTvRightText(data[options1])
                mMasterData.socialSecurity = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            47 ->{
                findViewById<SingleLineView>(R.id.mSlvProofAsset).setTvRightText(data[options1])
                mMasterData.proofAsset = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            53 ->{
                findViewById<SingleLineView>(R.id.mSlvHouseType).setTvRightText(data[options1])
                mMasterData.houseType = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            54 ->{
                findViewById<SingleLineView>(R.id.mSlvHouseSource).setTvRightText(data[options1])
                mMasterData.houseSource = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            55 ->{
                findViewById<SingleLineView>(R.id.mSlvLocalLiveType).setTvRightText(data[options1])
                mMasterData.localLiveType = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            42 ->{
                findViewById<SingleLineView>(R.id.mSlvCellProperty).setTvRightText(data[options1])
                mMasterData.cellproperty = DataDictionaryUtils.getV5StateValue(options1, itemType)
                // A new cell property first re-evaluates the office job row, then clears its text
                // and both officeJobType and jobType, because an earlier value came from the list
                // chosen by the old property. Example: switching from code 1 to a code other than
                // 1 or 2 drops the stored officeJobType, and the next tap on the row opens the
                // type 52 list.
                showOfficeJobType(mMasterData.cellproperty)
                findViewById<SingleLineView>(R.id.mSlvOfficeJobType).setTvRightText("")
                mMasterData.officeJobType = null
                mMasterData.jobType = null
            }
            43 ->{
                findViewById<SingleLineView>(R.id.mSlvSpouseEducation).setTvRightText(data[options1])
                mMasterData.spouseEduexperience = DataDictionaryUtils.getV3StateValue(options1, 10)
            }
            44 ->{
                findViewById<SingleLineView>(R.id.mSlvSpouseIsWork).setTvRightText(data[options1])
                mMasterData.spouseIsWork = DataDictionaryUtils.getV5StateValue(options1, 44)
            }
            45 ->{
                findViewById<SingleLineView>(R.id.mSlvSpouseProfession).setTvRightText(data[options1])
                mMasterData.spouseOccupation = DataDictionaryUtils.getV3StateValue(options1, 14)
            }
            46 ->{
                findViewById<SingleLineView>(R.id.mSlvSpouseDuty).setTvRightText(data[options1])
                mMasterData.spouseHeadship = DataDictionaryUtils.getV3StateValue(options1, 15)
            }
            51 ->{
                findViewById<SingleLineView>(R.id.mSlvOfficeJobType).setTvRightText(data[options1])
                mMasterData.officeJobType = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            52 ->{
                findViewById<SingleLineView>(R.id.mSlvOfficeJobType).setTvRightText(data[options1])
                mMasterData.jobType = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            56 ->{
                findViewById<SingleLineView>(R.id.mSlvSpouseHouseType).setTvRightText(data[options1])
                mMasterData.spouseHouseType = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            57 ->{
                findViewById<SingleLineView>(R.id.mSlvSpouseHouseNature).setTvRightText(data[options1])
                mMasterData.spouseHouseNature = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
            58 ->{
                findViewById<SingleLineView>(R.id.mSlvSpouseProfessionType).setTvRightText(data[options1])
                mMasterData.spouseProfessionType = DataDictionaryUtils.getV5StateValue(options1, itemType)
            }
        }
    }

    /**
     * Request code 102 is the return from ContactListActivity and reloads the contract and
     * applicant through queryCompactDetail. For every other code, an Intent with data is read for
     * an AddressBean under the address extra key, and a null Intent changes nothing. Neither path
     * checks resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 102){
            mPresenter.queryCompactDetail()
            return
        }
        data?.let {
            // The AddressBean is split per target. address is what the row shows, and serialNo is
            // stored as the id. district is stored only for the home, work and spouse-work
            // addresses; the two ID-card addresses keep just address and id.
            val addressBean = it.getSerializableExtra("to_address_bean_extra_key") as AddressBean
            when(requestCode){
                48 -> {
                    mMasterData.certAdd = addressBean.address
                    mMasterData.certAddId = addressBean.serialNo
                    findViewById<SingleLineView>(R.id.mSlvIDCardAddress).setTvRightText(addressBean.address)
                }
                30 -> {
                    mMasterData.familyAdd = addressBean.district
                    mMasterData.familyAddId = addressBean.serialNo
                    mMasterData.familyAddDetail = addressBean.address
                    findViewById<SingleLineView>(R.id.mSlvCurrentHomeAddress).setTvRightText(addressBean.address)
                }
                16 -> {
                    mMasterData.workAdd = addressBean.district
                    mMasterData.workAddId = addressBean.serialNo
                    mMasterData.workAddDetail = addressBean.address
                    findViewById<SingleLineView>(R.id.mSlvCompanyAddress).setTvRightText(addressBean.address)
                }
                17 -> {
                    // The spouse work district goes into kinshipAdd, while its id and detail go
                    // into spouse-prefixed fields.
                    mMasterData.kinshipAdd = addressBean.district
                    mMasterData.spouseAddId = addressBean.serialNo
                    mMasterData.spouseAddDetail = addressBean.address
                    findViewById<SingleLineView>(R.id.mSlvSpouseCompanyAddress).setTvRightText(addressBean.address)
                }
                49 -> {
                    // Only the spouse ID-card address result closes the keyboard, through the
                    // office phone field.
                    closeKeyBoard(findViewById<SingleLineView>(R.id.mSlvOfficePhone).etRightText)
                    mMasterData.spouseCertAdd = addressBean.address
                    mMasterData.spouseCertAddId = addressBean.serialNo
                    findViewById<SingleLineView>(R.id.mSlvSpouseIDCardAddress).setTvRightText(addressBean.address)
                }
            }
        }
    }

    /**
     * Exposes the contract's helpcreditcompany to callers outside this class, the same value this
     * screen uses to choose its layout.
     */
    fun helpCompany() : String? = mCreateAppBean.helpcreditcompany

    /**
     * Returns the live record, not a copy, so the caller reads and can change exactly what this
     * screen holds.
     */
    fun getRequestBean() : MainApplicantBean = mMasterData

    /**
     * Second step of the load chain. A non-null bean replaces mMasterData and receives the
     * contract's serialno; a null result keeps the current record. updateUI runs in both cases.
     */
    fun getMasterPersonSuccess(mainApplicantBean : MainApplicantBean?){
        mainApplicantBean?.let {
            mMasterData = it
            mMasterData.serialno = mCreateAppBean.serialno
        }
        updateUI()
    }
    fun saveMainApplicantSuccess(){
        val bundle = Bundle()
        // get_apply_bean_key is the same key processLogic reads, so the next screen receives the
        // contract bean the same way this one did.
        bundle.putSerializable("from_activity_main_applicant_bean_type_key", mMasterData)
        bundle.putSerializable("get_apply_bean_key", mCreateAppBean)
        val intent = Intent(this@MasterPersonActivity, ContactListActivity::class.java)
        intent.putExtras(bundle)
        // Request code 102 makes the return from the contact list reload everything through
        // onActivityResult.
        startActivityForResult(intent,102)
    }
    /**
     * Replaces mCreateAppBean with the contract from the detail and puts back the compact bean
     * saved in processLogic. Only then does it request the applicant by customerid, so the query
     * uses the fresh contract. showMasterMainChangeLayout then sets row visibility from the new
     * helpcreditcompany. Because it starts by hiding every company-specific row, including the
     * office job type row, showOfficeJobType in updateUI has to come after it for that row to
     * show.
     */
    fun queryCompactDetailSuccess(data: CompactDetailBean){
        data.businessContractInfo.let {
            mCreateAppBean = it
            mCreateAppBean.compactBean = mCompactBean
            mPresenter.queryMasterPersonData(mCreateAppBean.customerid)
        }
        showMasterMainChangeLayout()
    }

    /**
     * 选择证件有效期及工作相关日期
     */
    private fun selectCertStartOrEndDate(title: String,type: String){
        // Opens a year-month-day picker whose range and target depend on type. Types 1, 3 and 4
        // allow dates from 80, 60 and 60 years back up to now; type 2 allows now up to 80 years
        // ahead. The initial selection is always now. Example: with current year Y, type 2 offers
        // Y to Y+80 and type 3 offers Y-60 to Y. An unknown type leaves both bounds at now and
        // fills no field.
        closeKeyBoard(findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).etRightText)
        // All three calendars start at the current moment. Each branch moves one bound and pins
        // the other to selDate.
        val selDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        when(type){
            "1" -> { //起始
                //起始日期：x-80年～x年
                startDate.add(Calendar.YEAR,-80)
                endDate.time = selDate.time
            }
            "2" -> {
                //结束日期：x～x+80年
                endDate.add(Calendar.YEAR,80)
                startDate.time = selDate.time
            }
            "3" -> {
                //入职日期：x-60年～x年
                startDate.add(Calendar.YEAR,-60)
                endDate.time = selDate.time
            }
            "4" -> {
                startDate.add(Calendar.YEAR,-60)
                endDate.time = selDate.time
            }
        }
        // The callback runs on confirm, and the type captured here decides which field is filled.
        // The builder enables only the year, month and day columns and bounds scrolling with
        // setRangDate(startDate, endDate).
        val timePickerView = TimePickerView.Builder(this) { date, v ->
            val currentDate = DateUtil.getDateToString(date)
            // DateUtil.getDateToString turns the picked Date into text, and that same string goes
            // into the record and the row so they always match.
            when(type){
                "1" -> {
                    mMasterData.spouseCertDateStart = currentDate
                    findViewById<SingleLineView>(R.id.mSlvSpouseCertDateStart).setTvRightText(currentDate)
                }
                "2" -> {
                    mMasterData.spouseCertDateEnd = currentDate
                    findViewById<SingleLineView>(R.id.mSlvSpouseCertDateEnd).setTvRightText(currentDate)
                }
                "3" -> {
                    mMasterData.workEntryDate = currentDate
                    findViewById<SingleLineView>(R.id.mSlvWorkEntryDate).setTvRightText(currentDate)
                }
                "4" -> {
                    mMasterData.workedDate = currentDate
                    findViewById<SingleLineView>(R.id.mSlvToWorkDate).setTvRightText(currentDate)
                }
            }
        }.setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(14)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setTitleText(title)
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setDividerColor(Color.DKGRAY)
            .setContentSize(21)
            .setDate(selDate)
            .setRangDate(startDate, endDate)
            .setBackgroundId(0x0)
            .setDecorView(null)
            .build()
        timePickerView.show()
    }

    /**
     * 根据不同的贷款公司显示对应的主申请人信息布局
     */
    private fun showMasterMainChangeLayout(){
        // Resets first by hiding every company-specific row, so a change of contract never leaves
        // rows from the previous layout; an empty helpcreditcompany leaves them all hidden. Each
        // branch then shows its own rows. Two branches share showHxMasterItemLayout, and one of
        // them adds showCCBMasterItemLayout. Unknown values fall into the else branch, which
        // repeats the reset.
        hideHxAndroidCCBLayout()
        val helpCompany = mCreateAppBean.helpcreditcompany
        if (TextUtils.isEmpty(helpCompany)) return
        when(helpCompany){
            "gd-boc" ->{
                // This branch lists its rows directly, including job title, educational level,
                // to-work date, family debt, mother's surname and email, which no other branch
                // here makes visible.
                findViewById<SingleLineView>(R.id.mSlvEducationalLevel).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvIDCardAddress).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvJobTitle).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvWorkEntryDate).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvCellProperty).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvLocalLiveYearLimit).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvResidentialType).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvHouseRight).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvToWorkDate).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvFamilyDebt).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvMotherSuperName).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvEmilAddress).setVisibility(View.VISIBLE)
            }
            "picc-hxb" ->{
                showHxMasterItemLayout()
            }
            "picc-ccb" ->{
                showHxMasterItemLayout()
                showCCBMasterItemLayout()
            }
            "yq-faf" ->{
                findViewById<SingleLineView>(R.id.mSlvIDCardAddress).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvCellProperty).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvSeniority).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvFamilyMonthlyPay).setVisibility(View.VISIBLE)
                findViewById<SingleLineView>(R.id.mSlvMainBusiness).setVisibility(View.VISIBLE)
                // This branch also relabels the residential type and cell property rows with
                // string resources. The reset restores only the residential label, to a fixed
                // literal.
                findViewById<SingleLineView>(R.id.mSlvResidentialType).setTvLeftText(R.string.housing_situation)
                findViewById<SingleLineView>(R.id.mSlvCellProperty).setTvLeftText(R.string.company_type)
            }
            else -> hideHxAndroidCCBLayout()
        }
    }

    /**
     * 婚姻状态显示隐藏配偶信息
     * @param marriageCode : 字符串 婚姻状态码
     */
    private fun showSpouseChangeLayout(marriageCode : String){
        // Code 2 shows the spouse block; any other code hides it entirely. Inside the block,
        // showSpouseHxItemLayout covers eleven rows and showSpouseCCBItemLayout three. The default
        // branch hides exactly those fourteen, so spouse rows outside both groups are left
        // untouched whatever the company.
        val helpCompany = mCreateAppBean.helpcreditcompany
        if (marriageCode == "2") {
            findViewById<LinearLayout>(R.id.mLlSpouseLayout).setVisibility(View.VISIBLE)
            // Both company checks test the same helpcreditcompany. The first shows the eleven
            // extended rows and hides the three property and profession-type rows; the second
            // shows all fourteen.
            if (!TextUtils.isEmpty(helpCompany) && helpCompany  == "picc-hxb"){
                showSpouseHxItemLayout()
                showSpouseCCBItemLayout(View.GONE)
            }else if (!TextUtils.isEmpty(helpCompany) && helpCompany  == "picc-ccb"){
                showSpouseHxItemLayout()
                showSpouseCCBItemLayout(View.VISIBLE)
            }else{
                findViewById<SingleLineView>(R.id.mSlvSpouseCertDateStart).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseCertDateEnd).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseIDCardAddress).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseEducation).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseIsWork).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseProfession).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseDuty).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseSeniority).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseWorkTel).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseIncomeSources).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseMonthlyIncome).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseHouseType).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseHouseNature).visibility = View.GONE
                findViewById<SingleLineView>(R.id.mSlvSpouseProfessionType).visibility = View.GONE
            }
        }else {
            findViewById<LinearLayout>(R.id.mLlSpouseLayout).setVisibility(View.GONE)
        }
    }

    /*****主申请人信息******/
    /**
     * 显示主申请人扩展信息View
     */
    private fun showHxMasterItemLayout(){
        // Nine extended applicant rows shared by two company branches. hideHxAndroidCCBLayout
        // hides every one of them again.
        findViewById<SingleLineView>(R.id.mSlvIDCardAddress).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvIncomeSources).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvPopulation).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvHouseRight).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSocialSecurity).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvProofAsset).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvWorkEntryDate).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvCellProperty).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSeniority).setVisibility(View.VISIBLE)
    }

    /**
     * 显示房屋及居住相关View
     */
    private fun showCCBMasterItemLayout(){
        // Four housing and residence rows, shown in one branch on top of showHxMasterItemLayout.
        // The reset hides all four.
        findViewById<SingleLineView>(R.id.mSlvHouseType).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvHouseSource).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvLocalLiveType).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvLocalLiveYearLimit).setVisibility(View.VISIBLE)
    }

    /*****配偶信息显示隐藏******/
    /**
     * 显示配偶扩展信息View
     */
    private fun showSpouseHxItemLayout(){
        // Eleven spouse rows. Together with showSpouseCCBItemLayout they form the fourteen rows
        // that the default branch of showSpouseChangeLayout hides.
        findViewById<SingleLineView>(R.id.mSlvSpouseCertDateStart).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseCertDateEnd).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseIDCardAddress).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseEducation).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseIsWork).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseProfession).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseDuty).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseSeniority).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseWorkTel).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseIncomeSources).setVisibility(View.VISIBLE)
        findViewById<SingleLineView>(R.id.mSlvSpouseMonthlyIncome).setVisibility(View.VISIBLE)
    }

    /**
     * 显示隐藏配偶房产及职业类型信息
     * @param isVisible : 显示还是隐藏布局
     */
    private fun showSpouseCCBItemLayout(isVisible : Int){
        // isVisible goes straight to setVisibility, so callers pass View.VISIBLE or View.GONE
        // rather than a boolean.
        findViewById<SingleLineView>(R.id.mSlvSpouseHouseType).setVisibility(isVisible)
        findViewById<SingleLineView>(R.id.mSlvSpouseHouseNature).setVisibility(isVisible)
        findViewById<SingleLineView>(R.id.mSlvSpouseProfessionType).setVisibility(isVisible)
    }

    /*****根据不同的贷款公司显示对应的main信息******/
    /**
     * 隐藏各贷款公司独有的View
     */
    private fun hideHxAndroidCCBLayout(){
        // Hides twenty-two company-specific rows and resets the residential type label. It covers
        // every row the branches of showMasterMainChangeLayout make visible except residential
        // type, whose visibility it does not change. mSlvOfficeJobType is hidden here too, so
        // showOfficeJobType must run after any call to this.
        findViewById<SingleLineView>(R.id.mSlvIDCardAddress).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvIncomeSources).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvPopulation).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvHouseRight).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvSocialSecurity).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvProofAsset).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvCellProperty).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvWorkEntryDate).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvSeniority).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvMainBusiness).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvFamilyMonthlyPay).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvResidentialType).setTvLeftText("住宅类型")
        findViewById<SingleLineView>(R.id.mSlvHouseType).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvHouseSource).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvLocalLiveType).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvLocalLiveYearLimit).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvOfficeJobType).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvJobTitle).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvEducationalLevel).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvToWorkDate).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvFamilyDebt).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvMotherSuperName).setVisibility(View.GONE)
        findViewById<SingleLineView>(R.id.mSlvEmilAddress).setVisibility(View.GONE)
    }

    //扫描身份证数据回来
    fun ocrScanSuccess(){
        // Reads the latest result held by the OCR SDK and fills the spouse rows, not the
        // applicant's. Name and ID number only go into the edit rows, while both certificate dates
        // are also written to the record. validDate is split on dashes after trailing empty parts
        // are dropped; the first part is the start and the second the end.
        val result = WbCloudOcrSDK.getInstance().resultReturn
        findViewById<SingleLineView>(R.id.mSlvSpouseName).setEtRightText(result.name)
        findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).setEtRightText(result.cardNum)
        val cardCerDateArr = result.validDate.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val certStart = DateUtil.handlerIcCardDateSlashText(cardCerDateArr[0])
        // An end part equal to the literal 长期 is shown unchanged; any other end is converted by
        // handlerIcCardDateSlashText like the start.
        val certEnd = if(cardCerDateArr[1] == "长期") cardCerDateArr[1] else DateUtil.handlerIcCardDateSlashText(cardCerDateArr[1])
        findViewById<SingleLineView>(R.id.mSlvSpouseCertDateStart).setTvRightText(certStart)
        findViewById<SingleLineView>(R.id.mSlvSpouseCertDateEnd).setTvRightText(certEnd)
        mMasterData.spouseCertDateStart = certStart
        // In the record, that literal end marker is replaced by a fixed far-future date, so the
        // shown text and the stored value differ in that case. Example: validDate S-长期 shows the
        // converted S and 长期, while spouseCertDateEnd gets the far-future date.
        mMasterData.spouseCertDateEnd = if (certEnd == "长期") "2099/12/31" else certEnd
    }

    /**
     * 检测配偶信息失败回调
     */
    fun checkSpouseDataFailed() {
        // Closes the loading dialog and asks the user whether to go on. Confirming dismisses the
        // dialog, shows loading again and saves through saveOrUpdateMainApplicant without the
        // spouse check. This listener does nothing when confirm is false.
        hideLoadingDialog()
        CustomHintDialog(this@MasterPersonActivity, R.style.CustomHintDialog,getString(R.string.spouse_check_failed_tip),object : CustomHintDialog.OnCloseListener{
            override fun onClick(dialog: Dialog?, confirm: Boolean) {
                if (confirm){
                    dialog!!.dismiss()
                    showLoadingDialog()
                    mPresenter.saveOrUpdateMainApplicant()
                }
            }
        }).setTitle(getString(R.string.settings_tips)).show()
    }
}
