/*
 * Shows and edits a personal guarantor's details in an apply flow, and works with
 * GuarantorDetailAsPersonalPresenter, which queries, checks and saves the data. processLogic reads
 * the GuarantorBean from the launching intent, seeds mGuarantorDetail from it and starts the
 * query. The result returns in getGuarantorDetailSuccess, which replaces the request bean and
 * fills the screen through updateUI. Picker choices and addresses returned from
 * AddressEditActivity write codes and ids straight into mGuarantorDetail, while typed text stays
 * in its views and is read out through the public getters. The next button runs the field checks,
 * an optional spouse check and then a save, and a successful save closes the screen.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.AddressEditActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.presenter.GuarantorDetailAsPersonalPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.utils.UIUtil
import com.webank.mbank.ocr.WbCloudOcrSDK

/**
 * description:担保人信息详情(作为个人)
 */
class GuarantorDetailAsPersonalActivity : MvpActivity<GuarantorDetailAsPersonalPresenter>() {

    /**
     * Items of the picker now showing. Each showOptionsPickerView call replaces it, so the select
     * callback maps the chosen index against the same list the user saw.
     */
    private lateinit var mDialogData: List<String>
    /**
     * Guarantor summary from the caller. It is lateinit and is set only in processLogic when the
     * intent has extras, so any read before that, or without extras, throws.
     */
    private lateinit var mGuarantorBase: GuarantorBean
    /**
     * Label that picker text and the dictionary text of marriage are compared with to decide
     * whether the spouse section is shown.
     */
    private var mMarriedText = "已婚"
    /**
     * Request bean that collects the chosen codes and address ids. It is replaced whole when the
     * query returns data, and it is passed to AddressEditActivity and handed out by
     * getRequestBean.
     */
    private var mGuarantorDetail = MainApplicantBean()


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleText).setText(R.string.guarantor_info)
        findViewById<TextView>(R.id.tvCommonRightText).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tvCommonRightText).setText(R.string.contacts_info)
        /*
        * 客户类型为个人
        * */
        findViewById<SingleLineView>(R.id.mSlvCustomerType).setTvRightText(R.string.settings_personage)
        // The monthly income field gets a decimal number keypad, a 10-character limit and a focus
        // listener built by UIUtil.
        findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).etRightText.run {
            //限制只允许输入小数点的数字键盘
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            //限制输入长度为10
            filters = UIUtil.inputFiltersTextLength(10)
            //监听焦点变化
            onFocusChangeListener =
                UIUtil.getOnFocusChangeListener(this)
        }

        // Length caps on the other text fields: names and company names 40, office phone 13,
        // spouse ID 18, spouse phone 11 with a phone keypad.
        findViewById<SingleLineView>(R.id.mSlvCompanyName).etRightText.run {
            filters = UIUtil.inputFiltersTextLength(40)
        }
        findViewById<SingleLineView>(R.id.mSlvOfficePhone).etRightText.run {
            filters = UIUtil.inputFiltersTextLength(13)
        }
        findViewById<SingleLineView>(R.id.mSlvSpouseName).etRightText.run {
            filters = UIUtil.inputFiltersTextLength(40)
        }
        findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).etRightText.run {
            filters = UIUtil.inputFiltersTextLength(18)
        }
        findViewById<SingleLineView>(R.id.mSlvSpouseCompanyName).etRightText.run {
            filters = UIUtil.inputFiltersTextLength(40)
        }
        findViewById<SingleLineView>(R.id.mSlvSpousePhone).etRightText.run {
            inputType = InputType.TYPE_CLASS_PHONE
            filters = UIUtil.inputFiltersTextLength(11)
        }
    }

    /**
     * The number passed with each picker or address call is the key that selectItemRefreshUI or
     * onActivityResult later switches on, so a new or changed number must be changed in both
     * places.
     */
    override fun addListener() {
        super.addListener()
        // The title-bar back button goes through the same unsaved-changes dialog as the hardware
        // back key.
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener {
            showTipDialog()
        }
        findViewById<TextView>(R.id.tvCommonRightText).setOnClickListener {
            //联系人信息
            val intent = Intent(this, CompanyContactsListActivity::class.java)
            // The contacts screen gets mGuarantorBase under its own key, so this tap needs
            // processLogic to have set that field.
            val bundle = Bundle()
            bundle.putSerializable(
                "guarantor_bean_ext_key",
                mGuarantorBase
            )
            intent.putExtras(bundle)
            forward(intent)
        }
        findViewById<SingleLineView>(R.id.mSlvEducationType).setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_select_education),
                10,
                R.array.education_type
            )
        }
        findViewById<SingleLineView>(R.id.mSlvMaritalState).setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_select_marital_state),
                11,
                R.array.marital_state
            )
        }
        findViewById<SingleLineView>(R.id.mSlvIndustry).setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_select_industry),
                12,
                R.array.industry_type
            )
        }
        findViewById<SingleLineView>(R.id.mSlvProfession).run {
            setOnClickListener {
                //职业
                showOptionsPickerView(
                    UIUtil.getString(R.string.hint_select_profession),
                    14,
                    R.array.profession_type
                )
            }
        }
        findViewById<SingleLineView>(R.id.mSlvDuty).run {
            setOnClickListener {
                //职务
                showOptionsPickerView(
                    UIUtil.getString(R.string.hint_please_select_duty),
                    15,
                    R.array.duty_type
                )
            }
        }

        findViewById<SingleLineView>(R.id.mSlvResidentialType).setOnClickListener {
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_please_select_residential_type),
                34,
                R.array.select_residential_type
            )
        }

        // The postal address is picked from the two addresses already chosen, so the picker is
        // refused until both the work and home rows show text. Index 0 of the list is the work
        // address and index 1 the home address, and selectItemRefreshUI relies on that order.
        findViewById<SingleLineView>(R.id.mSlvPostOfficeAddress).setOnClickListener {
            if (!checkCompanyAddressAndHomeAddressIsDone()) {
                return@setOnClickListener
            }
            showOptionsPickerView(
                UIUtil.getString(R.string.hint_please_select_post_office_address),
                32,
                getAddressStrings()
            )
        }

        //居住地址
        findViewById<SingleLineView>(R.id.mSlvCurrentHomeAddress).setOnClickListener {
            // The numbers 30, 16 and 17 are matched as requestCode in onActivityResult, where they
            // choose which fields of mGuarantorDetail the returned AddressBean fills.
            AddressEditActivity.startAddressEditActivity(
                this@GuarantorDetailAsPersonalActivity,
                30,
                mGuarantorDetail
            )
        }
        //工作单位地址
        findViewById<SingleLineView>(R.id.mSlvCompanyAddress).setOnClickListener {
            AddressEditActivity.startAddressEditActivity(
                this@GuarantorDetailAsPersonalActivity,
                16,
                mGuarantorDetail
            )
        }
        //配偶工作单位地址
        findViewById<SingleLineView>(R.id.mSlvSpouseCompanyAddress).setOnClickListener {
            AddressEditActivity.startAddressEditActivity(
                this@GuarantorDetailAsPersonalActivity,
                17,
                mGuarantorDetail
            )
        }

        //扫描配偶证件信息
        findViewById<RelativeLayout>(R.id.mRlToScanIdCard).setOnClickListener {
            // Scanning the spouse's ID starts in the presenter with a permission request.
            // ocrScanSuccess is the method that writes the scanned name and ID into the spouse
            // fields.
            mPresenter.requestAndroidPermission()
        }
        findViewById<AppCompatTextView>(R.id.btnNext).setOnClickListener {
            // Saving is gated. mustFieldVerify must pass first. A marriage code of "2" then sends
            // the data through checkSpouseInfo, while any other value, including null, saves at
            // once. If the spouse check fails, checkSpouseDataFailed still lets the user confirm
            // and save.
            if (mPresenter.mustFieldVerify()) {
                if ("2" == mGuarantorDetail.marriage) {
                    //已婚状态，需要先校验配偶信息
                    mPresenter.checkSpouseInfo()
                } else {
                    //未婚则直接保存
                    mPresenter.saveOrUpdateGuarantor()
                }
            }
        }
    }


    override fun processLogic(savedInstanceState: Bundle?) {
        // The request bean gets serialno, customerid and the other keys from the passed
        // GuarantorBean before the query starts, so it holds them even when the query returns no
        // data.
        super.processLogic(savedInstanceState)
        intent.extras?.run {
            // The extra must be present and must be a GuarantorBean, or this cast throws.
            mGuarantorBase =
                this.getSerializable("get_guarantor_bean_key") as GuarantorBean
            mGuarantorDetail.run {
                serialno = mGuarantorBase.serialno
                customerid = mGuarantorBase.customerid
                certid = mGuarantorBase.certid
                customername = mGuarantorBase.customername
                mobiletelePhone = mGuarantorBase.mobiletelephone
                moveId = mGuarantorBase.moveId
                // relationstatus gets the same personal-customer label that the customer type row
                // shows.
                relationstatus = UIUtil.getString(R.string.settings_personage)
            }
        }
        mPresenter.queryGuarantorDetail()//查询担保人信息
    }

    /**
     * Both addresses are read from each row's centre text. The company address is checked first,
     * and an empty one shows a toast naming it and returns false.
     */
    private fun checkCompanyAddressAndHomeAddressIsDone(): Boolean {
        if (TextUtils.isEmpty(findViewById<SingleLineView>(R.id.mSlvCompanyAddress).tvCenterText)) {
            ToastUtils.showShort("请先选择单位地址")
            return false
        }
        if (TextUtils.isEmpty(findViewById<SingleLineView>(R.id.mSlvCurrentHomeAddress).tvCenterText)) {
            ToastUtils.showShort("请先选择住宅地址")
            return false
        }
        return true
    }

    /**
     * Builds the two labels of the postal-address picker in a fixed order, work first and home
     * second. An address longer than 14 characters keeps its first 14 and gets "..." added, so a
     * 20-character address becomes 17 characters. The labels are only for display, because the ids
     * come from mGuarantorDetail.
     */
    private fun getAddressStrings(): Array<String> {
        val company: String = findViewById<SingleLineView>(R.id.mSlvCompanyAddress).tvCenterText
        val formattedCompany = if (company.length > 14) {
            val s = company.substring(0, 14)
            "$s..."
        } else {
            company
        }
        val house: String = findViewById<SingleLineView>(R.id.mSlvCurrentHomeAddress).tvCenterText
        val formattedHouse = if (house.length > 14) {
            val s = house.substring(0, 14)
            "$s..."
        } else {
            house
        }
        return arrayOf("单位地址:$formattedCompany", "住宅地址:$formattedHouse")
    }


    /**
     * 显示选择框
     * @param title 选择框的标题
     * @param itemType 区分每个条目的标识,该标识用于选择某项后刷新对应的slv
     * @param resArrayId 资源数组的id
     */
    private fun showOptionsPickerView(title: String, itemType: Int, resArrayId: Int) {
        // Closes the keyboard before the picker opens. closeKeyBoard is given the income field
        // only, because that is the one numeric-input row this screen configures.
        findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).etRightText.run {
            closeKeyBoard(this@GuarantorDetailAsPersonalActivity, this)
        }
        // Overload for resource arrays: it loads the string array and passes it to the Array
        // overload.
        showOptionsPickerView(title, itemType, resources.getStringArray(resArrayId))
    }

    /**
     * 显示选择框
     * @param title 选择框的标题
     * @param itemType 区分每个条目的标识,该标识用于选择某项后刷新对应的slv
     * @param customerType 选择数组的数据
     */
    private fun showOptionsPickerView(
        title: String,
        itemType: Int,
        customerType: Array<String>
    ) {
        // The list is stored in the field and the listener reads that field when an item is
        // selected. Only the first wheel index, options1, is used, because setPicker gets a single
        // list.
        mDialogData = customerType.toList()
        OptionsPickerView.Builder(
            this,
            OptionsPickerView.OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, v: View ->
                selectItemRefreshUI(itemType, options1, mDialogData)
            })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)
            .setContentTextSize(18)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(title)
            .build<String?>()
            .run {
                setPicker(mDialogData)
                show()
            }
    }

    /**
     * 选择某一项数据以后对UI进行刷新
     * @param itemType 刷新UI的标识
     * @param clickedItemIndex 点击的item
     * @param data 点击对应的数据
     */
    private fun selectItemRefreshUI(itemType: Int, clickedItemIndex: Int, data: List<String>) {
        // Each branch writes the picked label to its row and a code to mGuarantorDetail.
        // DataDictionaryUtils looks the code up by position, so each resource array must keep the
        // order the dictionary expects for the same type number. A type number not listed here is
        // ignored.
        when (itemType) {
            32 -> {
                //设置邮寄地址
                findViewById<SingleLineView>(R.id.mSlvPostOfficeAddress).setTvRightText(data[clickedItemIndex])
                // Index 0 copies the work address id and detail into the postal fields. Any other
                // index copies the home ones, familyAddId and addDetail. This follows the order
                // built in getAddressStrings.
                if (clickedItemIndex == 0) {
                    //选择单位地址
                    mGuarantorDetail.run {
                        postalAddId = workAddId
                        postalAddDetail = workAddDetail
                    }
                } else {
                    //选择住宅地址
                    mGuarantorDetail.run {
                        postalAddId = familyAddId
                        postalAddDetail = addDetail
                    }
                }
            }
            10 -> {
                //选择教育程度
                findViewById<SingleLineView>(R.id.mSlvEducationType).run {
                    tvRightText = data[clickedItemIndex]
                    // Education, profession, duty and residential type go through getV3StateValue,
                    // while marriage and industry go through getStateValue. Keep each branch on
                    // its own lookup when editing.
                    mGuarantorDetail.eduexperience =
                        DataDictionaryUtils.getV3StateValue(clickedItemIndex, 10)//查询值
                }
            }
            11 -> {
                // This local shadows the parameter and holds the picked label.
                val data = data[clickedItemIndex]
                //选择婚姻状态
                findViewById<SingleLineView>(R.id.mSlvMaritalState).run {
                    tvRightText = data
                    mGuarantorDetail.marriage = DataDictionaryUtils.getStateValue(clickedItemIndex, 11)
                }
                //如果是已婚则显示配偶信息
                if (data == mMarriedText) {
                    findViewById<LinearLayout>(R.id.mLlSpouseLayout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.mLlSpouseLayout).visibility = View.GONE
                    //未婚需要清空配偶信息
                    findViewById<SingleLineView>(R.id.mSlvSpouseName).setEtRightText(null)
                    findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).setEtRightText(null)
                    findViewById<SingleLineView>(R.id.mSlvSpousePhone).setEtRightText(null)
                    findViewById<SingleLineView>(R.id.mSlvSpouseCompanyName).setEtRightText(
                        null)
                    findViewById<SingleLineView>(R.id.mSlvSpouseCompanyAddress).setTvRightText(
                        null)
                }
            }
            12 -> {
                //选择行业
                findViewById<SingleLineView>(R.id.mSlvIndustry).run {
                    tvRightText = data[clickedItemIndex]
                    mGuarantorDetail.unitkind =
                        DataDictionaryUtils.getStateValue(clickedItemIndex, 12)
                }
            }
            14 -> {
                //选择职业
                findViewById<SingleLineView>(R.id.mSlvProfession).run {
                    tvRightText = data[clickedItemIndex]
                    mGuarantorDetail.occupation =
                        DataDictionaryUtils.getV3StateValue(clickedItemIndex, 14)
                }
            }
            15 -> {
                //选择职务
                findViewById<SingleLineView>(R.id.mSlvDuty).run {
                    tvRightText = data[clickedItemIndex]
                    mGuarantorDetail.headship =
                        DataDictionaryUtils.getV3StateValue(clickedItemIndex, 15)
                }
            }

            34 -> {
                findViewById<SingleLineView>(R.id.mSlvResidentialType).run {
                    tvRightText = data[clickedItemIndex]
                    mGuarantorDetail.familystatus =
                        DataDictionaryUtils.getV3StateValue(clickedItemIndex, 34)
                }
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results that carry data are handled. resultCode is not checked, and the extra must
        // hold an AddressBean or the cast throws. After any branch the postal row is rebuilt from
        // the bean, so it follows a changed home or work address.
        super.onActivityResult(requestCode, resultCode, data)
        data?.run {
            val addressBean: AddressBean =
                this.getSerializableExtra("to_address_bean_extra_key") as AddressBean
            when (requestCode) {
                //居住地址
                30 -> {
                    mGuarantorDetail.run {
                        // familyAddId and addId both get the new id. setPostOfficeAddress compares
                        // against addId, while selectItemRefreshUI copies familyAddId, so the two
                        // must stay equal.
                        familyAddId = addressBean.serialNo //地址id
                        addId = addressBean.serialNo
                        addDetail = addressBean.address
                    }
                    findViewById<SingleLineView>(R.id.mSlvCurrentHomeAddress).setTvRightText(addressBean.address)
                }
                //单位地址
                16 -> {
                    mGuarantorDetail.run {
                        // If the postal address now points at the work address, it follows the new
                        // one. For example, with postal and work both "A" and a new work id "B",
                        // both end as "B". The test must run before workAddId is overwritten, or
                        // the match is lost.
                        if (!TextUtils.isEmpty(postalAddId) && postalAddId == workAddId) {
                            postalAddId = addressBean.serialNo
                            postalAddDetail = addressBean.address
                        }
                        workAddId = addressBean.serialNo //地址id
                        workAdd = addressBean.district
                        workAddDetail = addressBean.address
                    }
                    findViewById<SingleLineView>(R.id.mSlvCompanyAddress).setTvRightText(addressBean.address)
                }
                //配偶单位地址
                17 -> {
                    mGuarantorDetail.run {
                        // The spouse address district goes to kinshipAdd, and its id and text go
                        // to the spouse fields.
                        kinshipAdd = addressBean.district
                        spouseAddId = addressBean.serialNo
                        spouseAddDetail = addressBean.address
                    }
                    findViewById<SingleLineView>(R.id.mSlvSpouseCompanyAddress).setTvRightText(addressBean.address)
                }
            }
            //刷新邮寄地址
            findViewById<SingleLineView>(R.id.mSlvPostOfficeAddress).setTvRightText(
                setPostOfficeAddress()
            )
        }
    }

    /**
     * 获取手机号码
     */
    fun getPhoneNumber(): String {
        // Typed text is not copied into mGuarantorDetail on this screen, so these public getters
        // are how it is read.
        return findViewById<SingleLineView>(R.id.mSlvCustomerPhone).tvCenterText
    }

    /**
     * 获取月收入
     */
    fun getMonthlyIncome(): String {
        return findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).etCenterText
    }

    /**
     * 获取单位名称
     */
    fun getCompanyName(): String {
        return findViewById<SingleLineView>(R.id.mSlvCompanyName).etCenterText
    }

    /**
     * 获取单位电话
     */
    fun getOfficePhone(): String {
        return findViewById<SingleLineView>(R.id.mSlvOfficePhone).etCenterText
    }

    /**
     * 获取配偶姓名
     */
    fun getSpouseName(): String {
        return findViewById<SingleLineView>(R.id.mSlvSpouseName).etCenterText
    }

    /**
     * 获取配偶证件号码
     */
    fun getSpouseIdCard(): String {
        // Upper-cased, so an ID typed with a lowercase x at the end comes back ending in X.
        return  findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).etCenterText.toUpperCase()
    }

    /**
     * 获取配偶电话
     */
    fun getSpousePhone(): String {
        return findViewById<SingleLineView>(R.id.mSlvSpousePhone).etCenterText
    }

    /**
     * 获取配偶单位
     */
    fun getSpouseCompanyName(): String {
        return findViewById<SingleLineView>(R.id.mSlvSpouseCompanyName).etCenterText
    }

    fun getGuarantorBean(): GuarantorBean {
        // Valid only after processLogic has read the intent.
        return mGuarantorBase
    }


    /**
     * 获取保存担保人时的请求实体类
     */
    fun getRequestBean(): MainApplicantBean {
        // Returns the same bean this screen keeps editing, so later picks and addresses show up in
        // it.
        return mGuarantorDetail
    }

    /**
     * 查询担保人信息成功后的回调
     * @param newGuarantorData 查询到的担保人信息,可能为空
     */
    fun getGuarantorDetailSuccess(newGuarantorData: MainApplicantBean?) {
        // A null result keeps the seeded bean. A non-null result replaces it, and afterwards only
        // serialno, applyId, customerid and moveId are set again from mGuarantorBase.
        newGuarantorData?.run {
            mGuarantorDetail = this
        }
        mGuarantorDetail.run {
            serialno = mGuarantorBase.serialno//担保人授信编号
            applyId = mGuarantorBase.applyId//主申请人申请流水
            // customerid is copied from the detail's own customerId field, falling back to
            // mGuarantorBase when that field is empty.
            customerid = if (TextUtils.isEmpty(mGuarantorDetail.customerId)) mGuarantorBase.customerid else mGuarantorDetail.customerId//客户号
            moveId = mGuarantorBase.moveId
        }
        // updateUI renders the new bean, including whether the spouse section is shown.
        updateUI()
    }

    /**
     * 保存担保人信息成功了以后会回调
     */
    fun saveGuarantorDataSuccess() {
        // Calls backward directly, so the unsaved-changes dialog used by the back key does not
        // appear.
        backward()
    }

    /**
     * 配偶信息扫描身份证成功以后拿到的数据
     */
    fun ocrScanSuccess() {
        // Reads the last result held by the SDK singleton. Only the name and card number are
        // copied, into the spouse text rows, and not into mGuarantorDetail.
        WbCloudOcrSDK.getInstance().run {
            this.resultReturn.run {
                findViewById<SingleLineView>(R.id.mSlvSpouseName).setEtRightText(name)
                findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).setEtRightText(cardNum)
            }
        }
    }

    /**
     * 配偶数据校验失败以后弹框提示
     */
    fun checkSpouseDataFailed() {
        // Confirming saves anyway through saveOrUpdateGuarantor. Any other answer does nothing
        // here, so nothing is saved.
        CustomHintDialog(
            this, R.style.CustomHintDialog,
            UIUtil.getString(R.string.spouse_check_failed_tip),
            CustomHintDialog.OnCloseListener { _dialog, confirm ->
                when (confirm) {
                    true -> {
                        _dialog.dismiss()
                        mPresenter.saveOrUpdateGuarantor()
                    }
                    else -> {}
                }
            })
            .setTitle(UIUtil.getString(R.string.settings_tips))
            .show()
    }

    private fun updateUI(){
        // The marriage code is turned into its label and compared with mMarriedText, the same test
        // selectItemRefreshUI uses, so loaded and picked states show the spouse section the same
        // way.
        val maritalStatus = DataDictionaryUtils.getMaritalTypeText(mGuarantorDetail.marriage)
        if (maritalStatus == mMarriedText ){
            findViewById<LinearLayout>(R.id.mLlSpouseLayout).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.mLlSpouseLayout).visibility = View.GONE
        }
        // Coded fields are shown through DataDictionaryUtils text lookups, the reverse of the
        // index-to-code lookups in selectItemRefreshUI. Plain text fields are shown as stored.
        findViewById<SingleLineView>(R.id.mSlvCustomerName).setTvRightText(mGuarantorDetail.customername)
        findViewById<SingleLineView>(R.id.mSlvCustomerIdCard).setTvRightText(mGuarantorDetail.certid)
        findViewById<SingleLineView>(R.id.mSlvIdCardValidityPeriod).setTvRightText(mGuarantorDetail.overduedate)
        findViewById<SingleLineView>(R.id.mSlvCustomerPhone).setTvRightText(mGuarantorDetail.phone)

        findViewById<SingleLineView>(R.id.mSlvEducationType).setTvRightText(
            DataDictionaryUtils.getEducationValue(mGuarantorDetail.eduexperience))
        findViewById<SingleLineView>(R.id.mSlvMaritalState).setTvRightText(maritalStatus)
        findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).setEtRightText(mGuarantorDetail.oneselfincome)//月收入
        findViewById<SingleLineView>(R.id.mSlvResidentialType).setTvRightText(
            DataDictionaryUtils.getResidentialTypeText(mGuarantorDetail.familystatus))//住宅类型
        findViewById<SingleLineView>(R.id.mSlvCurrentHomeAddress).setTvRightText(mGuarantorDetail.addDetail)//住宅地址
        findViewById<SingleLineView>(R.id.mSlvCompanyName).setEtRightText(mGuarantorDetail.workcorp)//单位名称
        findViewById<SingleLineView>(R.id.mSlvIndustry).setTvRightText(
            DataDictionaryUtils.getIndustryTypeText(mGuarantorDetail.unitkind))//行业

        findViewById<SingleLineView>(R.id.mSlvProfession).setTvRightText(
            DataDictionaryUtils.getSlvProfessionValue(mGuarantorDetail.occupation))//职业
        findViewById<SingleLineView>(R.id.mSlvDuty).setTvRightText(
            DataDictionaryUtils.getDutyValue(mGuarantorDetail.headship))//职务

        findViewById<SingleLineView>(R.id.mSlvOfficePhone).setEtRightText(mGuarantorDetail.worktel)
        findViewById<SingleLineView>(R.id.mSlvCompanyAddress).setTvRightText(
            mGuarantorDetail.workAddDetail)
        // The postal row is worked out from the address ids, not stored as text.
        findViewById<SingleLineView>(R.id.mSlvPostOfficeAddress).setTvRightText(setPostOfficeAddress())
        findViewById<SingleLineView>(R.id.mSlvIsActualCarMan).setTvRightText(
            DataDictionaryUtils.getIsDependText(mGuarantorDetail.isactualcarman))
        //配偶信息
        findViewById<SingleLineView>(R.id.mSlvSpouseName).setEtRightText(mGuarantorDetail.spouseName)
        findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).setEtRightText(mGuarantorDetail.spouseCertid)
        findViewById<SingleLineView>(R.id.mSlvSpousePhone).setEtRightText(mGuarantorDetail.spousetel)
        findViewById<SingleLineView>(R.id.mSlvSpouseCompanyName).setEtRightText(
            mGuarantorDetail.spouseWorkcorp)
        findViewById<SingleLineView>(R.id.mSlvSpouseCompanyAddress).setTvRightText(
            mGuarantorDetail.spouseAddDetail)
    }
    /**
     * 设置邮寄地址
     */
    private fun setPostOfficeAddress() =
       mGuarantorDetail.postalAddId?.takeIf { !TextUtils.isEmpty(it) }?.run {
            // A null or blank postalAddId gives an empty string. Otherwise the id is matched
            // against addId first and then workAddId, and an unmatched id falls back to the home
            // label. If home and work share an id, the home label wins because it is checked
            // first.
            when (this) {
                mGuarantorDetail.addId -> {
                    "住宅地址：${mGuarantorDetail.addDetail}"
                }
                mGuarantorDetail.workAddId -> {
                    "单位地址：${mGuarantorDetail.workAddDetail}"
                }
                else -> {
                    "住宅地址：${mGuarantorDetail.addDetail}"
                }
            }
        } ?: ""

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the back key, so the screen closes only after the user confirms in
        // showTipDialog. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTipDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showTipDialog() {
        // Confirming dismisses the dialog and finishes without saving. Any other answer leaves the
        // screen as it is.
        CustomHintDialog(this, R.style.CustomHintDialog,
            UIUtil.getString(R.string.hint_not_save_text),
            CustomHintDialog.OnCloseListener { dialog, confirm ->
                when (confirm) {
                    true -> {
                        dialog.dismiss()
                        finish() //返回
                    }
                    else -> {}
                }
            })
            .setTitle(UIUtil.getString(R.string.settings_tips))
            .show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guarantor_as_personal_detail
    }

    /**
     * The presenter is handed this activity through setView.
     */
    override fun getP()= GuarantorDetailAsPersonalPresenter().apply {
        setView(this@GuarantorDetailAsPersonalActivity)
    }
}
