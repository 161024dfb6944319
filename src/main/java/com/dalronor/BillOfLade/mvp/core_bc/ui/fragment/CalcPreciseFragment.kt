/*
 * Runs a loan-cost calculator screen. The product comes either from the host activity's intent or
 * from a product-selection screen whose choice arrives through a broadcast to setProductChild.
 * Loading the product's configuration fills mTermList and the fee list. Picking a term, editing
 * the car price, down-payment ratio or a fee amount, or changing the repayment type asks
 * CalcFeePresenter to recalculate, and calculateCostItemSuccess writes the results back into the
 * rows and fee items. The presenter can read the shared state (selected term, fee list, repayment
 * code, field texts) through the public getters. The term picker only works once a configuration
 * has loaded, and queryProductConfigSuccess only triggers a calculation after a term has been
 * chosen.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.BusinessTypeInfoBean
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.bean.create_apply.CostCalcResultBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.ProductConfigNapeBean
import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean
import com.dalronor.BillOfLade.bean.create_apply.TermBean
import com.dalronor.BillOfLade.mvp.base.MvpFragment
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarStewardAmount
import com.dalronor.BillOfLade.mvp.core_bc.presenter.CalcFeePresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.FinancialCalculatorActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductSuperActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.ProductTermLibraryAdapter
import com.dalronor.BillOfLade.ui.customer.ListViewInScrollView
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.receiver.SelectProductReceiver
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.KeyBoardUtil
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil

class CalcPreciseFragment : MvpFragment<CalcFeePresenter>(),SelectProductReceiver.OnSelectProductListener {
    /**
     * Product whose configuration is loaded. It is set from the intent extra in processLogic or
     * replaced by setProductChild.
     */
    private var mProductChild:ProductChildBean? = null
    private var mBusinessInfo:BusinessTypeInfoBean? = null
    /**
     * Terms from the last loaded configuration. selectPeriods refuses to open its picker while
     * this is null or empty.
     */
    private var mTermList: List<TermBean>? = null
    /**
     * Term picked in selectPeriods. It supplies the minimum down-payment ratio, is reset to null
     * when the product changes, and gates the automatic calculation in queryProductConfigSuccess.
     */
    private var mSelectTerm:TermBean? = null
    /**
     * Fee items shown in the list. Their amount and amountText are changed in place by pickers,
     * edits and calculation results; a new configuration replaces the whole list.
     */
    var mLibraryListBeans:ArrayList<ProductTermLibraryBean> = ArrayList()
    /**
     * termid of the fee item edited or picked most recently. It is reset to null when the
     * down-payment ratio is corrected.
     */
    var mFeeItemId:String? = null
    private var mRepaymentList = ArrayList<CommonMapBean>()
    /**
     * Repayment code, starting at "01". Its display name is looked up in mRepaymentList by code.
     */
    private var mRepaymentType:String = "01"
    private var mAdapter:ProductTermLibraryAdapter? = null
    /**
     * Assigned only in processLogic, and only when the fragment has an activity.
     */
    private lateinit var mReceiver: SelectProductReceiver
    companion object {
        /**
         * Request code used when ProductSuperActivity is started for a product choice.
         */
        const val REQUEST_CODE_PRODUCT_CHILD = 89
        /**
         * Extra set to true on the ProductSuperActivity intent.
         */
        const val CALC_SELECT_PRODUCT_CHILD_KEY = "calc_select_product_child"
    }
    /**
     * Creates a new presenter and attaches this fragment as its view before returning it.
     */
    override fun getP(): CalcFeePresenter {
        val presenter = CalcFeePresenter()
        presenter.setView(this)
        return presenter

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calc_precise
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // The car price field accepts digits only, with filters built by
        // UIUtil.inputFiltersTextLength(9). The ratio and rate fields below also allow a decimal
        // point.
        requireView().findViewById<SingleLineView>(R.id.mSlvCarPrice).etRightText.filters = UIUtil.inputFiltersTextLength(9)
        requireView().findViewById<SingleLineView>(R.id.mSlvCarPrice).etRightText.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).etRightText.filters = UIUtil.inputFiltersTextLength(9)
        requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).etRightText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).etRightText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).etRightText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    override fun addListener() {
        super.addListener()
        requireView().findViewById<SingleLineView>(R.id.mSlvCarPrice).etRightText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
            } else {
                // Leaving the car price field always recalculates, even if the text did not
                // change.
                getMPresenter().calculateCostAmount()
            }
        }
        requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).etRightText.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // Ratio check on focus loss. Empty or non-numeric input only shows a toast and
                    // leaves state untouched. Numeric input is acted on only when a term with a
                    // down-payment ratio is selected.
                    val firstPaymentRatio = requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).etCenterText
                    if (!TextUtils.isEmpty(firstPaymentRatio)) {
                        if (RegexUtil.isNumeric(firstPaymentRatio)) {
                            val selectTermBean = mSelectTerm
                            if (selectTermBean != null && !TextUtils.isEmpty(selectTermBean.shoufuratio)) {
                                    // The ratio change is not tied to any fee item, whereas fee
                                    // edits set this to their item's termid before recalculating.
                                    mFeeItemId = null
                                    val firstPaymentRatioFlt = firstPaymentRatio.toDouble()
                                    val shouFuRatio = selectTermBean.shoufuratio.toDouble()
                                    var decimalFormat = StringUtils.decimalFormat(firstPaymentRatioFlt)

                                    val feasibleFirstPaymentMaxValue = 100.0
                                    // Accepted range is [term ratio, 100). Example with
                                    // shoufuratio "20": input 35 stays 35, input 15 becomes 20,
                                    // input 100 becomes 20.
                                    if (firstPaymentRatioFlt < shouFuRatio || firstPaymentRatioFlt >= feasibleFirstPaymentMaxValue) {
                                        // out of range: fall back to the term's own ratio
                                        decimalFormat = selectTermBean.shoufuratio

                                    }
                                    // The value is written back formatted even when it was
                                    // accepted, then the costs are recalculated with it.
                                    requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).setEtRightText(StringUtils.decimalFormat(decimalFormat))
                                    getMPresenter().calculateCostAmount()
                            }
                        } else {
                            showToast("请输入正确的首付比例")
                        }
                    } else {
                        showToast("请输入正确的首付比例")
                    }
                }
            }
        requireView().findViewById<SingleLineView>(R.id.mSlvLoanPeriods).setOnClickListener {
            // The keyboard of the car price field is closed before the term picker opens over it.
            KeyBoardUtil.closeKeyboard(requireView().findViewById<SingleLineView>(R.id.mSlvCarPrice).etRightText)
            selectPeriods()
        }
        // The repayment picker lists whatever mRepaymentList holds, so it depends on processLogic
        // having loaded it.
        requireView().findViewById<SingleLineView>(R.id.mSlvRepaymentType).setOnClickListener { selectRepayment() }
    }

    @SuppressLint("CheckResult")
    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        //注册选择产品
        activity?.let {
            // The cast assumes the host is FinancialCalculatorActivity; any other host throws
            // ClassCastException here.
            val calculatorActivity = it as FinancialCalculatorActivity
            mReceiver = SelectProductReceiver(calculatorActivity)
            mReceiver.setSelectProductListener(this)
            val intentFilter = IntentFilter()
            intentFilter.addAction("return_product_child_result_action")
            // The receiver is registered on the application context, so it lives beyond the
            // activity until onDestroy unregisters it from the same context.
            calculatorActivity.application.registerReceiver(mReceiver,intentFilter)
        }
        // A ProductChildBean passed in the intent fixes the product: its row shows no arrow and
        // gets no click handler.
        val data = activity?.intent?.getSerializableExtra("product_detail_key")
        if (data is ProductChildBean) {
            mProductChild = data
        }
        // Repayment options are read from an asset JSON file. The default code's name is shown, or
        // null if no entry has code "01".
        val modeData = StringUtils.getAssetDirJson("repayment_type.json",requireActivity())
        mRepaymentList = GsonUtil.fromJsonList(modeData, CommonMapBean::class.java)
        requireView().findViewById<SingleLineView>(R.id.mSlvRepaymentType).setTvRightText(mRepaymentList.firstOrNull { it.code == mRepaymentType }?.name)
        if (mProductChild != null) {
            //展示选择的产品
            val productName = StringUtils.replaceBackslashToHorizontalLine(mProductChild?.productName)
            requireView().findViewById<SingleLineView>(R.id.mSlvProductName).setTvRightText(productName)
            requireView().findViewById<SingleLineView>(R.id.mSlvProductName).setIsShowRightArrow(false)
            // The configuration request goes out right away. Its success fills terms and fees but
            // does not calculate, because no term is selected yet.
            getMPresenter().getProductConfigData()
        } else {
            //选择产品
            requireView().findViewById<SingleLineView>(R.id.mSlvProductName).setOnClickListener {
                // The product row opens ProductSuperActivity with the selection flag. The chosen
                // product is delivered through setProductChild.
                val intent = Intent(activity, ProductSuperActivity::class.java)
                intent.putExtra(CALC_SELECT_PRODUCT_CHILD_KEY,true)
                startActivityForResult(intent, REQUEST_CODE_PRODUCT_CHILD)
            }
        }
    }
    private fun selectPeriods() {
        // mTermList is filled only by queryProductConfigSuccess, so without a loaded product the
        // toast below is shown instead.
        if (mTermList != null && mTermList!!.isNotEmpty()) {
            val pvOptions = OptionsPickerView.Builder(activity
            ) { options1, option2, options3, v ->
                mSelectTerm = mTermList?.get(options1)
                requireView().findViewById<SingleLineView>(R.id.mSlvLoanPeriods).setTvRightText(mSelectTerm?.term)
                // Choosing a term overwrites the ratio and rate fields with that term's defaults,
                // discarding earlier edits.
                requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).setEtRightText(
                        StringUtils.decimalFormat(mSelectTerm?.shoufuratio))
                requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).setTvRightText(
                        StringUtils.decimalFormat(mSelectTerm?.loanfixedrate))
                // Reloads the configuration for the new term. Because mSelectTerm is now set, its
                // success handler also triggers calculateCostAmount.
                getMPresenter().getProductConfigData()
            }
                .setTitleColor(UIUtil.getColor(R.color.color_font_black))
                .setTitleSize(16)
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText("请选择融资期数").build<TermBean>()

            pvOptions.setPicker(mTermList)
            pvOptions.show()
        } else {
            showToast("请先选择产品")
        }
    }

    private fun selectRepayment() {
        val pvOptions = OptionsPickerView.Builder(activity
        ) { options1, _, _, _ ->
            val mapBean = mRepaymentList[options1]
            // Only the code is kept; getRepaymentTye returns it to callers.
            mRepaymentType = mapBean.code
            requireView().findViewById<SingleLineView>(R.id.mSlvRepaymentType).setTvRightText(mapBean.name)
            getMPresenter().calculateCostAmount()
        }
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText("请选择还款方式").build<CommonMapBean>()
        pvOptions.setPicker(mRepaymentList)
        pvOptions.show()
    }

    fun getProductChild():ProductChildBean? {
        return mProductChild
    }

    /**
     * 获取选择的融资期数
     */
    fun getPeriods():String {
        // This text is also the divisor for per-period fees in calculateCostItemSuccess, and
        // setProductChild clears it.
        return requireView().findViewById<SingleLineView>(R.id.mSlvLoanPeriods).tvCenterText
    }

    /**
     * 获取车辆价格
     */
    fun getCarPrice():String {
        return requireView().findViewById<SingleLineView>(R.id.mSlvCarPrice).etCenterText
    }
    /**
     * 获取首付比例
     */
    fun getFirstPaymentRatio():String {
        return requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).etCenterText
    }
    /**
     * 获取还款方式
     */
    fun getRepaymentTye():String {
        // Holds a code from repayment_type.json, not the displayed name.
        return mRepaymentType
    }

    /**
     * 获取费用项目
     */
    fun getFeeList():ArrayList<ProductTermLibraryBean> {
        return mLibraryListBeans
    }

    fun getSelectTerm():TermBean? {
        return mSelectTerm
    }

    fun getBusinessInfo():BusinessTypeInfoBean? {
        return mBusinessInfo
    }
    /**
     * The new term and fee lists replace the old ones wholesale, so fee amounts picked or typed
     * earlier are lost.
     */
    fun queryProductConfigSuccess(result:ProductConfigNapeBean) {
        mBusinessInfo = result.businessTypeInfo
        mTermList = result.termList
        mLibraryListBeans = result.productTermLibraryList
        //设置利率类型
        requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).setTvRightText(mBusinessInfo?.ratetype)
        //默认费用
        setCostListData()
        //获取费用金额
        if (mSelectTerm != null) {
            getMPresenter().calculateCostAmount()
        }


    }

    /**
     * The adapter is rebuilt only when the new fee list is non-empty; otherwise the list view
     * keeps its current adapter.
     */
    private fun setCostListData() {
        if (mLibraryListBeans.isNotEmpty()) {
            mAdapter = ProductTermLibraryAdapter(
                requireActivity(),
                R.layout.product_cost_item_layout_item,
                mLibraryListBeans
            )
            mAdapter?.setOnSelectCostMoneyListener(object :ProductTermLibraryAdapter.OnSelectCostMoneyListener {
                override fun selectCostMoney(textView: TextView?, position: Int) {
                    // Picking a fee amount records the item even when no picker opens; only items
                    // with a gpsList get a picker.
                    mFeeItemId = mLibraryListBeans[position].termid
                    KeyBoardUtil.closeKeyboard(requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).etRightText)
                    val termName = mLibraryListBeans[position].termname
                    val gpsList = mLibraryListBeans[position].gpsList
                    if (gpsList != null) {
                        val pvOptions = OptionsPickerView.Builder(activity
                        ) { options1, _, _, _ ->
                            val amountBean = gpsList[options1]

                            // The chosen entry's value becomes both the amount and amountText, and
                            // its text becomes the label shown in the row.
                            mLibraryListBeans[position].listindex = amountBean.index
                            mLibraryListBeans[position].amount = amountBean.value
                            mLibraryListBeans[position].amountText = amountBean.value
                            mLibraryListBeans[position].selectCarStewardCost = amountBean.text
                            textView?.text = amountBean.text
                            //金额选择，车管家和GPS系列的需要根据index查询匹配
                            val selectAmountIndex = amountBean.index
                            // Linked items: a choice on an entry with termid C02 is mirrored to
                            // items with termid C12, and C03 to C13; any other termid maps to
                            // itself. Example: picking the entry with index 2 on C02 sets every
                            // C12 item to its own entry with index 2, if it has one.
                            val selectTermId = if (amountBean.termid == "C02") "C12" else
                                if (amountBean.termid == "C03") "C13" else amountBean.termid
                            mLibraryListBeans.forEach {
                                if (it.termid == selectTermId) {
                                    val listBeans = it.gpsList
                                    if (!listBeans.isNullOrEmpty()) {
                                        listBeans.forEach { result ->
                                            if (selectAmountIndex == result.index) {
                                                it.listindex = result.index
                                                it.amount = result.value
                                                it.amountText = result.value
                                            }
                                        }
                                    }
                                }
                            }
                            // A single recalculation runs after the picked item and any linked
                            // items have been updated.
                            getMPresenter().calculateCostAmount()
                        }
                            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
                            .setTitleSize(16)
                            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                            .setTitleText(termName).build<CarStewardAmount>()
                        pvOptions.setPicker(gpsList)
                        pvOptions.show()
                    }
                }

                override fun onFocusChange(editText: EditText?, position: Int) {
                    // Trimmed input is compared raw against the stored amount. " 500 " against
                    // stored "500" does nothing, while "500.0" against "500" recalculates.
                    val inputAmount = editText?.text.toString()
                    val trimAmount = inputAmount.trim()
                    if (!TextUtils.isEmpty(trimAmount)) {
                        if (RegexUtil.isNumeric(trimAmount)) {
                            val amount = mLibraryListBeans[position].amount
                            if (TextUtils.isEmpty(amount) || trimAmount != amount) {
                                val decimalFormat = StringUtils.decimalFormat(trimAmount)
                                mFeeItemId = mLibraryListBeans[position].termid
                                mLibraryListBeans[position].amount = decimalFormat
                                mLibraryListBeans[position].amountText = decimalFormat
                                getMPresenter().calculateCostAmount()
                            }
                        } else {
                            showToast("请输入正确的金额数字")
                        }
                    } else {
                        // Clearing the field stores an empty amount but does not recalculate.
                        mLibraryListBeans[position].amount = trimAmount
                    }
                }

            })

            // The adapter works on the same list object as mLibraryListBeans, so the in-place
            // changes above appear after notifyDataSetChanged.
            requireView().findViewById<ListViewInScrollView>(R.id.mListViewFeeList).adapter = mAdapter
        }
    }

    fun queryProductConfigFailed(errorMsg: String) {
        showToast(errorMsg)
    }

    @SuppressLint("SetTextI18n")
    fun calculateCostItemSuccess(result: CostCalcResultBean) {

        // feeValueMap is keyed by termid. A null map skips straight to refreshing the list and
        // summary rows.
        result.feeValueMap?.let {
            for (costItem in it) {
                val termid = costItem.key
                val fee = costItem.value
                val feeFlt = fee.toDouble()
                mLibraryListBeans.forEach { bean ->
                    //匹配费用项目
                    if (bean.termid == termid) {
                        //显示金额的同时，考虑月付的情况
                        bean.amount = feeFlt.toString()
                        bean.amountText = feeFlt.toString()
                        val collectWay = bean.collectway
                        val calculateResult = bean.calcumethod
                        // amount keeps the total, while amountText is the total divided by the
                        // period count. Example: fee 1200 with periods "12" displays
                        // decimalFormat(100.0). An empty or "0" period count leaves the total
                        // displayed.
                        if (!TextUtils.isEmpty(collectWay) && collectWay == "03") {
                            if (calculateResult.isNullOrEmpty() || calculateResult != "01") {
                                //月付
                                //得到期数
                                val dateValue = getPeriods()
                                if (!TextUtils.isEmpty(dateValue) && dateValue != "0") {
                                    val fd = dateValue.toDouble()
                                    bean.amountText = StringUtils.decimalFormat(feeFlt / fd)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Refreshes the fee rows and closes the keyboard, then fills rate, down-payment amount,
        // loan amount and monthly repayment from the result.
        mAdapter?.notifyDataSetChanged()
        //取消焦点
        KeyBoardUtil.closeKeyboard(requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).etRightText)
        requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).setTvRightText(
            StringUtils.decimalFormatStr(result.creditrate))
        requireView().findViewById<SingleLineView>(R.id.mSlvFirstPaymentAmount).setTvRightText(
            result.paymentsum.toString())
        requireView().findViewById<SingleLineView>(R.id.mSlvLoanAmount).setTvRightText(
            result.businesssum.toString())
        requireView().findViewById<SingleLineView>(R.id.mSlvMonthlyRepaymentAmount).setTvRightText(
            result.monthrepayment.toString())

    }

    fun calculateCostItemFailed(handleExceptionMsg: String) {
        showToast(handleExceptionMsg)
        // Still refreshes the list, so amounts already written into the fee items by pickers or
        // edits are displayed.
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * A new product clears the term and period label, so the configuration reload below fills
     * lists but does not calculate until a term is picked again.
     */
    override fun setProductChild(productChildBean: ProductChildBean) {
        mProductChild = productChildBean
        mSelectTerm = null
        requireView().findViewById<SingleLineView>(R.id.mSlvLoanPeriods).setTvRightText("")
        //展示选择的产品
        val productName = StringUtils.replaceBackslashToHorizontalLine(mProductChild?.productName)
        requireView().findViewById<SingleLineView>(R.id.mSlvProductName).setTvRightText(productName)
        getMPresenter().getProductConfigData()
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.let {
            // Balances the application-level registration in processLogic.
            it.application?.unregisterReceiver(mReceiver)
        }
    }
}
