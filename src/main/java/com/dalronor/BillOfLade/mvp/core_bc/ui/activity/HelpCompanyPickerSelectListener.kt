/*
 * Handles a pick in the assist-company options picker. It takes the company at the first-column
 * index and compares its name with the text the row shows now. If the name differs, it writes the
 * company code into both the loan-info bean and the create-app bean, clears the opening bank, and
 * updates the row. It then has the activity show or hide the related layout and reset the product
 * name.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.TeamworkBean
import com.dalronor.BillOfLade.ui.customer.SingleLineView

/**
 * 选择协助公司监听
 * */
internal class HelpCompanyPickerSelectListener(
    private val companyList: MutableList<TeamworkBean.HelpCompanyBean>,
    private val activity: LoansDataOneActivity
) : OptionsPickerView.OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        val mSlvHelpCompany = activity.findViewById<SingleLineView>(R.id.mSlvHelpCompany)
        val oldValue = mSlvHelpCompany.tvCenterText
        val bean = companyList[options1]
        // Picking the company that is already shown returns early, so the bank fields stay as they
        // are.
        if (!TextUtils.isEmpty(oldValue) && oldValue == bean.itemname) return
        activity.mLoanInfoBean.helpcreditcompany = bean.itemno
        activity.mCreateAppBean.helpcreditcompany = bean.itemno
        activity.mLoanInfoBean.openbank = null
        activity.mLoanInfoBean.openbankname = null
        activity.findViewById<SingleLineView>(R.id.mSlvHelpCompany).setTvRightText(bean.itemname)
        val itemno = bean.itemno
        activity.showOrHideYqLayoutByHelpCompanyCode(itemno)
        activity.resetProductName()
    }
}
