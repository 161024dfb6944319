/*
 * Collects the loan terms for a credit application: financing period, down-payment ratio,
 * withholding bank card, reserved phone and the list of fee items. It also shows the amounts the
 * presenter calculates from them. The activity reads the application and loan beans from its
 * Intent, asks the presenter for the product configuration, and then restores any earlier period
 * and fee values. Each change of period or ratio goes back to the presenter for a new calculation,
 * and the result is cached in the loan bean. Submitting runs a four-element card check, saves the
 * loan info, and then moves to image collection or to the decision engine. Leaving the screen
 * hands the updated beans back to the caller as the activity result.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.bean.create_apply.BankBean
import com.dalronor.BillOfLade.bean.create_apply.BusinessTypeInfoBean
import com.dalronor.BillOfLade.bean.create_apply.CostCalcResultBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.ProductConfigNapeBean
import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean
import com.dalronor.BillOfLade.bean.create_apply.TermBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestCostBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.LoansFeeListPresenter
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.AutoApprovalResultActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.ProductTermLibraryAdapter
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.SoftKeyboardStateHelper
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_loan_fee_list.*

/**
 *@desc:信贷系统-贷款详情页面
 */
class LoansDataFeeListActivity : CreateApplyBaseActivity<LoansFeeListPresenter>() {
    // Shared keys and codes: IS_ADD_MANAGEMENT_CAR_FEE is both a fee-item termid and a marker for
    // the appended item, and CW_01 and CW_03 are compared against a fee item's calcumethod and
    // collectway.
    companion object {
        //是否加融车管家服务费
        const val IS_ADD_MANAGEMENT_CAR_FEE = "IsCarFee"

        //银行列表页面 请求码
        const val SELECT_BANK_NAME_CODE = 40;

        const val CW_01 = "01"
        const val CW_03 = "03"

        /**
         * Key under which setIntentResult stores its result bundle, so the caller must read the
         * extras through this key.
         */
        const val RESULT_BUNDLE_KEY = "result_bundle_key"
    }

    // The presenter is created with this activity bound as its view, so its callbacks arrive at
    // the public success and failure methods below.
    override fun getP(): LoansFeeListPresenter = LoansFeeListPresenter().apply { setView(this@LoansDataFeeListActivity) }

    private lateinit var mCreateAppBean: CreateAppBean //申请件信息

    private lateinit var mLoanInfoBean: LoanInfoBean //贷款信息

    private var mProductConfigNapeBean: ProductConfigNapeBean? = null //产品配置返回的基础数据

    // The chosen period, with its minimum down-payment ratio in shoufuratio. It is matched from
    // mTermList when restoring, and it is sent as the term in every cost request.
    var mTermBean: TermBean? = null //融资期数

    private var mTermList: List<TermBean>? = null //融资期数列表

    // Fee items from the product configuration, plus one extra IsCarFee item at the end for the
    // gd-boc helper company. The adapter, the cost request and the activity result all share this
    // same list instance.
    var mLibraryListBeans: ArrayList<ProductTermLibraryBean> = ArrayList() //费用项列表

    private var mCompact: CompactBean? = null //合同信息

    private var mGuarantorList: List<GuarantorBean>? = null //担保人列表

    private var mAdapter: ProductTermLibraryAdapter? = null //费用项 Adapter

    // Fee items the caller passed in from an earlier visit; queryProductConfigSuccess copies their
    // amounts onto the freshly loaded items.
    var mOldFeeList: ArrayList<ProductTermLibraryBean>? = null //保存之前到 费用项设置

    // Sent as feechangetermid in the cost request; it is reset to null whenever the down-payment
    // ratio is recomputed.
    var mFeeItemId: String? = null //修过过的 费用项 ID

    override fun getLayoutId(): Int = R.layout.activity_loan_fee_list

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.loan_info);
        ivTitleRightImg.visibility = View.VISIBLE
        // The tag holds a Boolean meaning "fee details visible" and starts false; the click
        // handler casts it to Boolean, so it must never be set to anything else.
        ivTitleRightImg.tag = false

        mSlvFirstPaymentRatio.etRightText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Input is limited to 5 characters, enough for a ratio such as 99.99; the card number
        // allows 19 digits and the phone 11.
        mSlvFirstPaymentRatio.etRightText.filters = UIUtil.inputFiltersTextLength(5)
        mSlvWithholdBankCard.etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        mSlvWithholdBankCard.etRightText.filters = UIUtil.inputFiltersTextLength(19)
        mSlvWithholdBankCard.ivToNextArrow.setImageResource(R.mipmap.ic_scan_idcard)
        mSlvReservedPhone.etRightText.inputType = InputType.TYPE_CLASS_PHONE
        mSlvReservedPhone.etRightText.filters = UIUtil.inputFiltersTextLength(11)
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener {
            backward()
        }

        //费用是否开启
        ivTitleRightImg.setOnClickListener {
            // Toggles the fee section and keeps the tag and the eye icon in step: when the tag is
            // true the section is hidden and the tag set false, and the reverse when it is false.
            if (ivTitleRightImg.tag as Boolean) {
                //已经开启 隐藏费用项显示
                mLlCostInfoLayout.visibility = View.GONE
                ivTitleRightImg.setImageResource(R.mipmap.icon_eyes_close)
                ivTitleRightImg.tag = false
            } else {
                //未开启费用项 显示费用项
                mLlCostInfoLayout.visibility = View.VISIBLE
                //根据隐藏状况切换显示图标
                ivTitleRightImg.setImageResource(R.mipmap.icon_eyes_open)
                ivTitleRightImg.tag = true
            }
        }

        //融资期数选择事件
        mSlvLoanPeriods.setOnClickListener {
            setTermListData()
        }

        //首付比例 焦点变化事件 监听
        mSlvFirstPaymentRatio.etRightText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {//失去焦点时 计算
                // Recalculation runs only when the ratio field loses focus. An empty or
                // non-numeric entry ends the handler without any calculation.
                val inputFirstRatio = mSlvFirstPaymentRatio.etCenterText
                if (TextUtils.isEmpty(inputFirstRatio) || !RegexUtil.isNumeric(inputFirstRatio)) {
                    val hintMsg = "请输入正确的首付比例"
                    if (!TextUtils.isEmpty(hintMsg)) {
                        return@OnFocusChangeListener
                    }
                }
                // With no chosen period, or a period without a minimum ratio, nothing is
                // recalculated.
                mTermBean?.let { bean ->
                    if (TextUtils.isEmpty(bean.shoufuratio)) {
                        return@OnFocusChangeListener
                    }
                    mFeeItemId = null
                    val firstRatioValue = inputFirstRatio.toDouble()
                    val bottomFirstRatio = bean.shoufuratio.toDouble() //底线首付比例
                    // Out-of-range input falls back to the minimum. With a minimum of 20: input 30
                    // becomes decimalFormat(30.0), while input 15 or input 100 becomes "20".
                    val firstRatio = if (firstRatioValue >= bottomFirstRatio && firstRatioValue < 100) {
                        StringUtils.decimalFormat(firstRatioValue)
                    } else {
                        "${bean.shoufuratio}"
                    }
                    mSlvFirstPaymentRatio.setEtRightText("$firstRatio")
                    // The presenter builds its request through getCalculateParam, which reads the
                    // ratio just written back into the field.
                    getMPresenter().calculateCostAmount()
                }
            }
        }

        //监听 软键盘收起
        SoftKeyboardStateHelper.setListener(this, object : SoftKeyboardStateHelper.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            // Hiding the keyboard clears the ratio field's focus, which fires the focus listener
            // above and so triggers a recalculation.
            override fun keyBoardHide(height: Int) {
                //失去焦点
                mSlvFirstPaymentRatio.etRightText.clearFocus()
            }
        })

        //选择银行名称 点击事件
        mSlvBankName.setOnClickListener {
            getMPresenter().getBankList()
        }

        //还款银行卡 扫描事件
        mSlvWithholdBankCard.ivToNextArrow.setOnClickListener {
            // The scan icon on the card row starts the permission request instead of opening a
            // picker; the scanned number comes back through setWithholdBankCard.
            getMPresenter().requestAndroidPermission()
        }

        //利率 获取焦点
        mSlvLendingRates.setOnClickListener {
            // Tapping a read-only row moves focus onto it. This takes focus away from the ratio
            // field, and its focus listener then recalculates.
            requestFocusable(mSlvLendingRates)
        }

        //首付金额 获取焦点
        mSlvFirstPaymentAmount.setOnClickListener {
            requestFocusable(mSlvFirstPaymentAmount)
        }

        //放款金额 获取焦点
        mSlvLoanAmount.setOnClickListener {
            requestFocusable(mSlvLoanAmount)
        }

        //月还款额 获取焦点
        mSlvMonthlyRepaymentAmount.setOnClickListener {
            requestFocusable(mSlvMonthlyRepaymentAmount)
        }

        //月利息 获取焦点
        mSlvMonthlyRepaymentInterest.setOnClickListener {
            requestFocusable(mSlvMonthlyRepaymentInterest)
        }

        //提交按钮事件
        tvNextPage.setOnClickListener {
            // Starts the submit chain: fourElementsCheck, then fourElementsCheckPass or
            // fourElementsCheckFailed, then saveLoanInfo and saveLoanInfoSuccess.
            getMPresenter().fourElementsCheck()
        }

        //后退页面
        tvPreviousPage.setOnClickListener {
            backward()
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // The order matters: the beans must be read from the Intent before they fill the views,
        // and before the config request whose callback reads mLoanInfoBean and mOldFeeList.
        getDefaultData()
        setDefaultData()
        getMPresenter().getProductConfigData()
    }

    private fun getDefaultData() {
        // The launching Intent must carry both beans. Otherwise the lateinit fields stay unset and
        // the following reads throw UninitializedPropertyAccessException.
        intent.extras?.let { bundle ->
            mCreateAppBean = bundle.getSerializable("get_apply_bean_key") as CreateAppBean
            mLoanInfoBean = bundle.getSerializable("get_loan_bean_key") as LoanInfoBean
            mOldFeeList = bundle.getParcelableArrayList("get_fee_list_key")
            mCompact = mCreateAppBean.compactBean
        }
        //客户类型为 05 时 获取贷记人列表
        if ("05" == mCreateAppBean.customertype) {
            // For customer type 05 the loan bean takes the application's payCertId, and the list
            // of selectable account holders is requested ahead of time for selectLoanPersonName.
            mLoanInfoBean.payCertId = mCreateAppBean.payCertId
            getMPresenter().getLoanAccountNameList()
        }
    }

    private fun setDefaultData() {
        mSlvLoanPeriods.setTvRightText(mLoanInfoBean.periods)
        mSlvBankName.setTvRightText(mLoanInfoBean.openbankName)
        mSlvWithholdBankCard.setEtRightText(mLoanInfoBean.replaceaccount)
        if ("05" == mCreateAppBean.customertype) {
            //贷记人 需要手动选择 姓名 和电话
            mSlvLoanAccountPersonalName.visibility = View.GONE
            mSlvLoanAccountCompanyName.visibility = View.VISIBLE
            mSlvLoanAccountCompanyName.setTvRightText(mCreateAppBean.replacename)
            mSlvLoanAccountCompanyName.setOnClickListener {
                //选择贷记人 姓名和电话
                selectLoanPersonName()
            }
        } else {
            //其他客户自动填充 贷记人信息
            mSlvLoanAccountPersonalName.setTvRightText(mCreateAppBean.customername)
        }
        mSlvReservedPhone.setEtRightText(mLoanInfoBean.prePhone)
        // When isRequired is "1" the whole withholding block is hidden.
        if ("1" == mLoanInfoBean.isRequired) {
            //隐藏代扣信息
            mLlWithholdingInfoLayout.visibility = View.GONE
        }
        // Contract status 070030 changes the button to "next"; saveLoanInfoSuccess checks the same
        // status to choose where to go.
        if (null != mCompact && "070030" == mCompact?.contractstatus2) {
            //合同状态为 070030 时 显示下一步按钮文案
            tvNextPage.setText(R.string.settings_to_next);
        } else {
            tvNextPage.setText(R.string.submit_text);
        }
    }

    //选择贷记人姓名 和电话
    private fun selectLoanPersonName() {
        //隐藏键盘
        closeKeyBoard(this, mSlvFirstPaymentRatio.etRightText)
        // The picker opens only when a holder list is already loaded. If the list is null or empty
        // it is requested again, and the user must tap again after queryLoanAccountNameListSuccess
        // stores it.
        mGuarantorList?.let {
            if (!it.isEmpty()) {
                val pickerView = OptionsPickerView.Builder(this, { index, _, _, _ ->
                    val bean = mGuarantorList!![index]
                    mCreateAppBean.replacename = bean.customername
                    mCreateAppBean.payCertId = bean.payCertId
                    mLoanInfoBean.payCertId = bean.payCertId
                    mSlvReservedPhone.setEtRightText(bean.mobileno)
                    mSlvLoanAccountCompanyName.setTvRightText(bean.customername)
                }).setTitleColor(UIUtil.getColor(R.color.color_font_black))
                    .setTitleSize(16)
                    .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                    .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                    .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                    .setTitleText("请选择贷记人")
                    .build<GuarantorBean>()
                pickerView.setPicker(mGuarantorList)
                pickerView.show()
                return
            }
        }
        getMPresenter().getLoanAccountNameList()
    }

    // Makes a non-editable row focusable so it can take focus away from the ratio field, then
    // closes the keyboard.
    private fun requestFocusable(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        closeKeyBoard(this, mSlvFirstPaymentRatio.etRightText)
    }

    fun getLoanPeriods(): String = mSlvLoanPeriods.tvCenterText //融资期数

    fun getFirstPaymentRatio(): String = mSlvFirstPaymentRatio.etCenterText //首付比例

    fun getLendingRates(): String = mSlvLendingRates.tvCenterText //利率

    fun getFirstPaymentAmount(): String = mSlvFirstPaymentAmount.tvCenterText //首付金额

    fun getLoanAmount(): String = mSlvLoanAmount.tvCenterText  //放款金额

    fun getMonthlyRepaymentAmount(): String = mSlvMonthlyRepaymentAmount.tvCenterText //月还款额

    fun getMonthlyRepaymentInterest(): String = mSlvMonthlyRepaymentInterest.tvCenterText //月利息

    // Reads from whichever of the two name rows setDefaultData made visible for this customer
    // type.
    fun getLoanPersonName(): String { //贷记人
        if ("05" == mCreateAppBean.customertype) {
            return mSlvLoanAccountCompanyName.tvCenterText
        } else {
            return mSlvLoanAccountPersonalName.tvCenterText
        }
    }

    fun getBankName(): String = mSlvBankName.tvCenterText //开户银行名称

    fun getWithholdBankCard(): String = mSlvWithholdBankCard.etCenterText //代扣 银行卡号

    fun setWithholdBankCard(bankCardNum: String) {
        mSlvWithholdBankCard.setEtRightText(bankCardNum)
    }

    fun getReservedPhone(): String = mSlvReservedPhone.etCenterText //预留手机号

    fun getTypeNo() = mCreateAppBean.businesstype

    fun getLoanInfoBean() = mLoanInfoBean

    fun getTermLibraryListBeans(): ArrayList<ProductTermLibraryBean> = mLibraryListBeans

    fun getTermBean(): TermBean? = mTermBean

    fun getBusinessTypeInfoBean(): BusinessTypeInfoBean? = mProductConfigNapeBean?.businessTypeInfo

    fun getCreateAppBean() = mCreateAppBean

    // Replaces the fee list with the configuration's list, so any earlier adapter data is dropped
    // and setCostListData builds a new adapter.
    fun queryProductConfigSuccess(productConfigNapeBean: ProductConfigNapeBean) {
        mProductConfigNapeBean = productConfigNapeBean
        mTermList = productConfigNapeBean.termList //融资期数列表
        mLibraryListBeans = productConfigNapeBean.productTermLibraryList //费用项列表
        setCostListData()
        val termString = mLoanInfoBean.periods
        // Earlier values are restored only when the loan bean already has a period and the caller
        // passed a non-empty old fee list.
        if (!TextUtils.isEmpty(termString)) {
            //选中之前融资期数
            if (!mOldFeeList.isNullOrEmpty()) {
                if (mTermBean == null) {
                    mTermList?.let { list ->
                        for (bean in list) {
                            // The period is matched by its term string, and the displayed figures
                            // come from the cached loan bean rather than from a new calculation.
                            // The break stops at the first matching term.
                            if (termString == bean.term) {
                                mTermBean = bean
                                mSlvLoanPeriods.setTvRightText(mLoanInfoBean.periods)
                                mSlvFirstPaymentRatio.setEtRightText(mLoanInfoBean.paymentrate)
                                mSlvLendingRates.setTvRightText(mLoanInfoBean.creditrate)
                                mSlvFirstPaymentAmount.setTvRightText(mLoanInfoBean.paymentsum)
                                mSlvLoanAmount.setTvRightText(mLoanInfoBean.businesssum)
                                mSlvMonthlyRepaymentAmount.setTvRightText(mLoanInfoBean.monthrepayment)
                                mSlvMonthlyRepaymentInterest.setTvRightText(mLoanInfoBean.monthrepayment2)
                                break
                            }
                        }
                    }
                }
                //设置之前手填的 费用项
                if (!mOldFeeList.isNullOrEmpty()) {
                    mOldFeeList?.let {
                        for (bean in it) {
                            val termId = bean.termid
                            val amount = bean.amount
                            val listIndex = bean.listindex
                            // Old fee items are matched to new ones by termid. The saved amount,
                            // text and listindex are copied unless the item is both collectway 03
                            // and calcumethod 01.
                            for ((index, termBean) in mLibraryListBeans.withIndex()) {
                                if (termId == termBean.termid) {
                                    val collectway = termBean.collectway
                                    val calcuMethod = termBean.calcumethod
                                    if (CW_03 != collectway || CW_01 != calcuMethod) {
                                        termBean.amount = amount
                                        termBean.amountText = amount
                                        termBean.listindex = listIndex
                                        // For the car steward fees C02 and C03, the dropdown
                                        // choice is restored by finding the gpsList entry whose
                                        // formatted value equals the saved amount and whose index
                                        // equals the saved listindex.
                                        if ("C02" == termId || "C03" == termId) {//管家服务费
                                            termBean.selectCarStewardCost = bean.selectCarStewardCost
                                            val gpsList = termBean.gpsList
                                            if (!gpsList.isNullOrEmpty()) {//将之前的金额相等且index相等 值赋值给费用项
                                                for (gpsItem in gpsList) {
                                                    val gpsItemValue = StringUtils.decimalFormat(gpsItem.value)
                                                    val gpsItemIndex = gpsItem.index
                                                    if (StringUtils.decimalFormat(amount) == gpsItemValue && !TextUtils.isEmpty(listIndex) && listIndex == gpsItemIndex) {
                                                        termBean.selectCarStewardCost = gpsItem.text
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The IsCarFee item has an empty calcumethod, so the general
                                    // copy above has already run; its amount and selection are
                                    // then overwritten with getIsCarFeeTextByCode of the saved
                                    // amount.
                                    if (IS_ADD_MANAGEMENT_CAR_FEE == termId) {
                                        mLibraryListBeans[index].amount = DataDictionaryUtils.getIsCarFeeTextByCode(amount)
                                        mLibraryListBeans[index].selectCarStewardCost = DataDictionaryUtils.getIsCarFeeTextByCode(amount)
                                    }
                                }
                            }
                        }
                    }
                }
                mAdapter?.notifyDataSetChanged()
            }
        }
        // Whenever a period is displayed, a fresh calculation follows, including one that was just
        // restored.
        if (!TextUtils.isEmpty(getLoanPeriods())) {
            getMPresenter().calculateCostAmount()
        }
    }

    //选中融资期数
    private fun setTermListData() {
        closeKeyBoard(this, mSlvFirstPaymentRatio.etRightText)
        mTermList?.let {
            if (!it.isEmpty()) {
                // TermListSelectListener receives the same list that is shown, so a picked index
                // maps to that list.
                val pickerView = OptionsPickerView.Builder(this, TermListSelectListener(it,
                    this)).setTitleColor(UIUtil.getColor(R.color.color_font_black))
                    .setTitleSize(16)
                    .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                    .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                    .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                    .setTitleText("请选择融资期数")
                    .build<TermBean>()
                pickerView.setPicker(mTermList)
                pickerView.show()
            }
        }
    }

    //费用项列表数据
    private fun setCostListData() {
        // Nothing is bound when the configuration has no fee items, and mAdapter then stays null.
        if (!mLibraryListBeans.isEmpty()) {
            val helpCreditCompany = mLoanInfoBean.helpcreditcompany
            if (!helpCreditCompany.isNullOrEmpty()) {
                if ("gd-boc" == helpCreditCompany) {
                    // The extra IsCarFee item is a copy of the first fee item with its name, id
                    // and amounts replaced. It is appended last, and getCalculateParam relies on
                    // that position.
                    val copy = mLibraryListBeans[0].copy()
                    copy.termname = "是否加融车管家\n服务费"
                    copy.termid = IS_ADD_MANAGEMENT_CAR_FEE
                    copy.amount = ""
                    copy.amountText = ""
                    copy.calcumethod = ""
                    mLibraryListBeans.add(copy)
                }
            }
            mAdapter = ProductTermLibraryAdapter(this, R.layout.product_cost_item_layout_item, mLibraryListBeans)
            // The adapter reports fee selections through SetCostListDataListener, which holds this
            // activity.
            mAdapter?.setOnSelectCostMoneyListener(SetCostListDataListener(this))
            mListViewFeeList.adapter = mAdapter
        }
    }


    fun calculateCostItemSuccess(costBase: CostCalcResultBean) {
        costBase.feeValueMap?.let { map ->
            for (it in map) {
                val key = it.key
                val value = it.value.toDouble()
                for (productTerm in mLibraryListBeans) {
                    if (productTerm.termid == key) {
                        productTerm.amount = "$value"
                        productTerm.amountText = "$value"
                        val collectway = productTerm.collectway
                        val calcumethod = productTerm.calcumethod
                        if (!TextUtils.isEmpty(collectway)) {
                            // Fees collected monthly (collectway 03) whose calcumethod is empty or
                            // not 01 show a per-month figure. For example, 3600 over "36" periods
                            // gives amountText decimalFormat(100.0). A period of "0" or an empty
                            // period keeps the total.
                            if (CW_03 == collectway) {
                                if (calcumethod.isNullOrEmpty() || !(CW_01 == calcumethod)) {
                                    val loanPeriods = getLoanPeriods()
                                    if (!TextUtils.isEmpty(loanPeriods)) {
                                        if ("0" != loanPeriods) {
                                            val periods = loanPeriods.toDouble()
                                            val monthFeeValue = value / periods //按月缴纳 费用项 的每月缴纳费用
                                            productTerm.amountText = StringUtils.decimalFormat(monthFeeValue)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
        //隐藏键盘
        closeKeyBoard(this, mSlvFirstPaymentRatio.etRightText)
        val creditRate = costBase.creditrate
        mSlvLendingRates.setTvRightText(StringUtils.decimalFormatStr(creditRate))
        mSlvFirstPaymentAmount.setTvRightText("${costBase.paymentsum}")
        mSlvLoanAmount.setTvRightText("${costBase.businesssum}")
        mSlvMonthlyRepaymentAmount.setTvRightText("${costBase.monthrepayment}")
        mSlvMonthlyRepaymentInterest.setTvRightText("${costBase.monthrepayment2}")
        //缓存本次的数据
        mLoanInfoBean.paymentrate = getFirstPaymentRatio() //首付比例
        mLoanInfoBean.paymentsum = getFirstPaymentAmount() //首付金额
        mLoanInfoBean.periods = getLoanPeriods() //融资期数
        mLoanInfoBean.creditrate = getLendingRates() //利率
        mLoanInfoBean.businesssum = getLoanAmount() //放款金额
        mLoanInfoBean.monthrepayment = getMonthlyRepaymentAmount() //月还款额
        mLoanInfoBean.monthrepayment2 = getMonthlyRepaymentInterest() //月还息
        mLoanInfoBean.finalProportion = costBase.finalProportion //最终比例
        mLoanInfoBean.cartotal = "${costBase.cartotal}" //车款总额
        mLoanInfoBean.creditrates = "${costBase.creditrates}"
        mLoanInfoBean.accrecamount = "${costBase.accrecamount}"
        mLoanInfoBean.loansum = "${costBase.loansum}"
    }

    // Refreshes the list even on failure, so fee edits made in the adapter are shown.
    fun calculateCostItemFailed(errorMsg: String) {
        showToast(errorMsg)
        mAdapter?.notifyDataSetChanged()
    }

    fun saveLoanInfoSuccess() {
        // The contract is read again from the application bean, so a status set during saving
        // decides the route.
        mCompact = mCreateAppBean.compactBean
        if (null != mCompact && "070030" == mCompact?.contractstatus2) {
            //合同状态为 070030 时 跳转到下一界面
            val bundle = Bundle()
            // ImageCollectionTypeActivity receives the application bean, stored under the key
            // get_loan_bean_key.
            bundle.putSerializable("get_loan_bean_key", mCreateAppBean)
            forward(Intent(this, ImageCollectionTypeActivity::class.java).apply {
                putExtras(bundle)
            })
        } else {
            //提交 申请
            CustomHintDialog(this, R.style.CustomHintDialog, UIUtil.getString(R.string.hint_submit_apply_confirm_text)) { dialog, isConfirm ->
                if (isConfirm) {
                    dialog.dismiss()
                    getMPresenter().submitToDecisionEngine()
                }
            }.setTitle(UIUtil.getString(R.string.settings_tips)).show()
        }
    }

    // Builds the cost request from the loan bean, the configuration's rate type and repayment
    // method, the current ratio text, the chosen period and the fee list. The presenter calls it
    // for each calculation.
    fun getCalculateParam(): RequestCostBean {
        val requestCostBean = RequestCostBean()
        val businessTypeInfo = mProductConfigNapeBean?.businessTypeInfo
        requestCostBean.vehicleprice = mLoanInfoBean.vehicleprice //车辆价格
        requestCostBean.vehicleinvoicevalue = mLoanInfoBean.vehicleinvoicevalue //车辆交易价
        requestCostBean.paymentrate = mSlvFirstPaymentRatio.etCenterText //首付比例
        requestCostBean.rateType = businessTypeInfo?.ratetype //利率类型
        requestCostBean.repaymentmethod = businessTypeInfo?.monthcalculationmethod //还款方式
        requestCostBean.putoutcooperationmode = mCreateAppBean.putoutcooperationmode //付款合作模式
        var cooperationmode = requestCostBean.putoutcooperationmode
        requestCostBean.carstatus = mLoanInfoBean.carstatus //车辆状态
        requestCostBean.assessprice = mLoanInfoBean.assessprice //评估价格
        requestCostBean.productsupertype = mLoanInfoBean.productsupertype //产品超级类型
        requestCostBean.carguideprice = mLoanInfoBean.carguideprice //指导价

        requestCostBean.term = mTermBean //融资期数

        requestCostBean.feeList = mLibraryListBeans //费用项列表

        requestCostBean.feechangetermid = mFeeItemId // 修改过的 费用项 ID

        requestCostBean.typeNo = mLoanInfoBean.businesstype //业务类型
        requestCostBean.versionid = mLoanInfoBean.productversion //产品版本
        // Only cooperation mode "3" sends a helper company. For gd-boc, the last fee item is taken
        // off a copied list and sent as isCarFee, so mLibraryListBeans itself keeps the item. This
        // expects the list to end with the item setCostListData appended.
        if ("3" == cooperationmode) {
            requestCostBean.helpcreditcompany = mCreateAppBean.helpcreditcompany

            if ("gd-boc" == requestCostBean.helpcreditcompany) {
                val list = ArrayList<ProductTermLibraryBean>()
                list.addAll(mLibraryListBeans)
                //最后一项是 是否加融车管家 取出其值后 从费用项列表去掉
                requestCostBean.isCarFee = DataDictionaryUtils.getIsCarFeeCodeByText(list[list.lastIndex].amount)
                list.removeAt(list.lastIndex)
                requestCostBean.feeList = list
            }
        }

        return requestCostBean
    }

    fun submitToDecisionEngineSuccess() {
        forward(Intent(this, AutoApprovalResultActivity::class.java))
    }

    // Shows the bank picker as soon as the list arrives. The choice fills openbankName and
    // openbankname with the same name and openbank with its code.
    fun queryBankListSuccess(bankList: List<BankBean>) {
        closeKeyBoard(this, mSlvFirstPaymentRatio.etRightText)
        val pickerView = OptionsPickerView.Builder(this,
            { index, _, _, _ ->
                val bean = bankList[index]
                mLoanInfoBean.openbankName = bean.openbankname
                mLoanInfoBean.openbankname = bean.openbankname
                mLoanInfoBean.openbank = bean.openbank
                mSlvBankName.setTvRightText(bean.openbankname)
            })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText("请选择开户银行")
            .build<BankBean>()

        pickerView.setPicker(bankList)
        pickerView.show()
    }

    // Only the displayed fields are cleared; mTermBean and the cached loan bean values stay as
    // they were until a new calculation.
    fun queryProductConfigFailed() {
        //当前选定期数 产品配置错误 清空贷款信息
        showToast("获取产品配置失败，请重新选择期数")

        mSlvLoanPeriods.setTvRightText("")//融资期数
        mSlvFirstPaymentRatio.setEtRightText("")//首付比例
        mSlvLendingRates.setTvRightText("")//利率
        mSlvFirstPaymentAmount.setTvRightText("")//首付金额
        mSlvLoanAmount.setTvRightText("")//放款金额
        mSlvMonthlyRepaymentAmount.setTvRightText("")//月还款额
        mSlvMonthlyRepaymentInterest.setTvRightText("")//月还息
    }

    fun queryLoanAccountNameListSuccess(guarantorList: List<GuarantorBean>) {
        // Stored for the next tap on the holder row; the picker is not opened here.
        mGuarantorList = guarantorList
    }

    //通过四要素校验
    fun fourElementsCheckPass() {
        //保存贷款信息
        getMPresenter().saveLoanInfo()
    }

    //未通过四要素校验
    fun fourElementsCheckFailed() {
        // A failed card check can still be overridden: confirming the dialog saves the loan info
        // anyway.
        CustomHintDialog(this, R.style.CustomHintDialog, UIUtil.getString(R.string.please_do_bank_card_four_element_check)) { dialog, isConfirm ->
            if (isConfirm) {
                dialog.dismiss()
                getMPresenter().saveLoanInfo()
            }
        }.setTitle(UIUtil.getString(R.string.settings_tips)).show()
    }

    // Confirming closes the screen and returns the current beans through setIntentResult, so they
    // reach the caller just as when going back.
    fun showHelpCompanyList(companyList: String) {
        CustomHintDialog(this, R.style.CustomHintDialog, companyList) { dialog, isConfirm ->
            if (isConfirm) {
                dialog.dismiss()
                //关闭费用界面
                setIntentResult()
                finish()
            }
        }.setTitle(UIUtil.getString(R.string.settings_tips)).show()
    }

    fun checkFailedHint(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    // The keys match those read in getDefaultData, so the caller can pass the returned bundle back
    // in to reopen the screen with the same values.
    private fun setIntentResult() {
        val bundle = Bundle()
        bundle.putSerializable("get_apply_bean_key", mCreateAppBean)
        bundle.putSerializable("get_loan_bean_key", mLoanInfoBean)
        bundle.putSerializable("get_fee_list_key", mLibraryListBeans)
        val intent = Intent()
        intent.putExtra(RESULT_BUNDLE_KEY, bundle)
        setResult(Activity.RESULT_OK, intent)
    }

    // Every key press, not only Back, records the result before the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        setIntentResult()
        return super.onKeyDown(keyCode, event)
    }

    // The result must be set before finish() so that it reaches the calling activity.
    override fun backward() {
        setIntentResult()
        finish()
        super.backward()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every request pending in the shared OkGo instance, so no presenter callback
        // arrives after the views are gone.
        OkGo.getInstance().cancelAll()
    }
}
