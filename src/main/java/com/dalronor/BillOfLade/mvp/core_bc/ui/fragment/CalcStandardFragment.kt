/*
 * Provides a loan repayment calculator screen. It gathers the loan amount, lending rate, number of
 * periods and repayment type, and asks the presenter to recalculate after a value is committed.
 * Amount and rate are typed into decimal fields and are committed when the field loses focus.
 * Periods and repayment type are picked from option dialogs, and the repayment types are loaded
 * from an asset JSON in processLogic. The presenter reads the inputs through the getters and
 * reports back through calculateSuccess or calculateFailed.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.fragment

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean
import com.dalronor.BillOfLade.mvp.base.MvpFragment
import com.dalronor.BillOfLade.mvp.core_bc.presenter.CalcStandardPresenter
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.KeyBoardUtil
import com.dalronor.BillOfLade.utils.SoftKeyboardStateHelper
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil

class CalcStandardFragment : MvpFragment<CalcStandardPresenter>() {

    /**
     * Picker choices for periods. The picker's first-level index selects from this list, so index
     * 2 gives 24.
     */
    private val mTermList = mutableListOf(6, 12, 24, 36)
    /**
     * Set in processLogic, so opening the repayment picker before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRepaymentList: ArrayList<CommonMapBean>
    /**
     * Defaults to the first loaded entry and is replaced on each picker confirmation.
     */
    lateinit var mCurRepayment: CommonMapBean

    /**
     * Binds the new presenter back to this fragment so it can call the getters and result
     * callbacks below.
     */
    override fun getP(): CalcStandardPresenter {
        return CalcStandardPresenter().apply {
            setView(this@CalcStandardFragment)
        }
    }

    override fun getLayoutId() = R.layout.fragment_calc_standard

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // Assigning filters replaces any existing ones, so only the filters from
        // inputFiltersTextLength(9) apply to the amount text.
        requireView().findViewById<SingleLineView>(R.id.mSlvLoanAmount).etRightText.run {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        requireView().findViewById<SingleLineView>(R.id.mSlvLoanAmount).etRightText.run {
            filters = UIUtil.inputFiltersTextLength(9)
        }
        requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).etRightText.run {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).etRightText.run {
            filters = UIUtil.inputFiltersTextLength(9)
        }
    }

    override fun addListener() {
        requireView().findViewById<SingleLineView>(R.id.mSlvLoanAmount).etRightText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // An empty amount skips both the reformatting and the recalculation. The rate
                // listener below recalculates even when its field is empty.
                if (!hasFocus && !TextUtils.isEmpty(getLoanAmount())){
                    requireView().findViewById<SingleLineView>(R.id.mSlvLoanAmount).setEtRightText(StringUtils.decimalFormat(getLoanAmount()))
                    mPresenter.calculateCostAmount()
                }
            }
        })
        requireView().findViewById<SingleLineView>(R.id.mSlvLoanPeriods).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the keyboard opened for the amount field before the picker dialog appears.
                KeyBoardUtil.closeKeyboard(requireView().findViewById<SingleLineView>(R.id.mSlvLoanAmount).etRightText)
                selectPeriods()
            }
        })
        requireView().findViewById<SingleLineView>(R.id.mSlvRepaymentType).setOnClickListener { selectRepayment() }
        requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).etRightText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus){
                    mPresenter.calculateCostAmount()
                }
            }
        })
        // If the fragment has no activity yet, no keyboard listener is registered.
        activity?.let {
            SoftKeyboardStateHelper.setListener(it, object : SoftKeyboardStateHelper.OnSoftKeyBoardChangeListener{
                override fun keyBoardShow(height: Int) {

                }

                // Clearing focus fires the rate field's focus listener with hasFocus false.
                // Dismissing the keyboard therefore commits the typed rate and recalculates.
                override fun keyBoardHide(height: Int) {
                    requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).etRightText.clearFocus()
                }
            })
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // activity!! throws if the fragment is detached. An empty JSON list would make the index 0
        // lookup below throw.
        mRepaymentList = GsonUtil.fromJsonList(StringUtils.getAssetDirJson("repayment_type.json", activity!!), CommonMapBean::class.java)
        mCurRepayment = mRepaymentList[0]
        requireView().findViewById<SingleLineView>(R.id.mSlvRepaymentType).setTvRightText(mCurRepayment.name)
    }

    private fun selectPeriods(){
        val pvOptions = OptionsPickerView.Builder(activity, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // Shows the chosen term, for example 12, as the periods text that getLoanPeriods
                // reads back.
                requireView().findViewById<SingleLineView>(R.id.mSlvLoanPeriods).setTvRightText(mTermList[options1].toString())
                mPresenter.calculateCostAmount()
            }
        }).setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText("请选择融资期数")
            .build<Int>()
        // Only one option level is supplied, so options2 and options3 in the listener carry
        // nothing used here.
        pvOptions.setPicker(mTermList)
        pvOptions.show()
    }

    private fun selectRepayment(){
        val pvOptions = OptionsPickerView.Builder(activity, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // The picker index maps straight into mRepaymentList because that same list was
                // passed to setPicker.
                mCurRepayment = mRepaymentList[options1]
                requireView().findViewById<SingleLineView>(R.id.mSlvRepaymentType).setTvRightText(mCurRepayment.name)
                mPresenter.calculateCostAmount()
            }
        }).setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(16)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText("请选择还款方式")
            .build<CommonMapBean>()
        pvOptions.setPicker(mRepaymentList)
        pvOptions.show()
    }

    /**
     * Each getter goes through requireView, so calling it after the view is destroyed throws
     * IllegalStateException.
     */
    fun getLoanAmount(): String = requireView().findViewById<SingleLineView>(R.id.mSlvLoanAmount).etCenterText

    fun getLoanPeriods(): String = requireView().findViewById<SingleLineView>(R.id.mSlvLoanPeriods).tvCenterText


    fun getLendingRates(): String = requireView().findViewById<SingleLineView>(R.id.mSlvLendingRates).etCenterText

    /**
     * Formats the result through decimalFormat before showing it as the monthly repayment.
     */
    fun calculateSuccess(result: String){
        requireView().findViewById<SingleLineView>(R.id.mSlvMonthlyRepaymentAmount).setTvRightText(StringUtils.decimalFormat(result))
    }

    /**
     * Only shows a toast. The previously displayed repayment amount stays unchanged.
     */
    fun calculateFailed(handleExceptionMsg: String){
        showToast(handleExceptionMsg)
    }


}
