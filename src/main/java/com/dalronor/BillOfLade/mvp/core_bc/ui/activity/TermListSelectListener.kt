/*
 * Applies a chosen repayment term. It stores the TermBean, shows its term and its formatted
 * first-payment ratio, clears the old fee list, and then asks the presenter to reload the product
 * configuration.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.TermBean
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.StringUtils

/**
 * 选择还款期限监听
 * */
internal class TermListSelectListener(
    val termList: List<TermBean>,
    val activity: LoansDataFeeListActivity
) : OptionsPickerView.OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Cleared so that the reload that follows is not tied to any single fee item.
        activity.mFeeItemId = null
        activity.mTermBean = termList[options1]
        activity.findViewById<SingleLineView>(R.id.mSlvLoanPeriods).setTvRightText(activity.mTermBean?.term)
        activity.findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio).setEtRightText(StringUtils.decimalFormat(activity.mTermBean?.shoufuratio))
        // The old fees are dropped before the reload. The safe call makes this a no-op when the
        // list is null.
        activity.mOldFeeList?.clear()
        activity.mPresenter.getProductConfigData()
    }
}
