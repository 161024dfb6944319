/*
 * Handles a pick in the cooperation-mode picker. It always records the picked position. It resets
 * dependent fields only when the picked name differs from what the loan-pattern row shows. A reset
 * writes the mode code into both beans, clears the assist company, hides the import-car,
 * import-order and power-system rows, and re-enables the invoice amount. It shows the
 * assist-company row only if the mode has companies, sets the back-loan flag to "2" with the text
 * "否", and resets the product name.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.TeamworkBean
import com.dalronor.BillOfLade.ui.customer.SingleLineView

/**
 * 选择合作模式监听
 * */
internal class TeamworkPickerSelectListener(val teamworkList: MutableList<TeamworkBean>, val activity: LoansDataOneActivity) :
    OptionsPickerView.OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // This is set before the change check, so picking the same mode again still updates the
        // position.
        activity.mTeamworkPosition = options1

        val bean = teamworkList[options1]

        // 只有选项发生改变时才重新初始化数据
        val mSlvLoanPattern = activity.findViewById<SingleLineView>(R.id.mSlvLoanPattern)
        val oldValue = mSlvLoanPattern.tvCenterText
        if (TextUtils.isEmpty(oldValue) || oldValue != bean.itemname) {

            activity.mCreateAppBean.putoutcooperationmode = bean.itemno
            activity.mLoanInfoBean.putoutcooperationmode = bean.itemno
            activity.findViewById<SingleLineView>(R.id.mSlvLoanPattern).setTvRightText(bean.itemname)

            // A new mode clears the assist company in both beans and in the row text, so no
            // company from the old mode's list survives.
            activity.mCreateAppBean.helpcreditcompany = null
            activity.mLoanInfoBean.helpcreditcompany = null

            activity.findViewById<SingleLineView>(R.id.mSlvIsImportCar).visibility = View.GONE
            activity.findViewById<SingleLineView>(R.id.mSlvImportOderNumber).visibility = View.GONE
            activity.findViewById<SingleLineView>(R.id.mSlvPowerSystemType).visibility = View.GONE
            activity.findViewById<SingleLineView>(R.id.mSlvHelpCompany).setTvRightText("")

            val etInvoiceAmount = activity.findViewById<SingleLineView>(R.id.mSlvInvoiceAmount).etRightText
            etInvoiceAmount.isEnabled = true

            // 没有协助公司列表时隐藏协助公司
            if (bean.helpCompanyList == null || bean.helpCompanyList?.isEmpty() == true) {
                activity.findViewById<SingleLineView>(R.id.mSlvHelpCompany).visibility = View.GONE
            } else {
                activity.findViewById<SingleLineView>(R.id.mSlvHelpCompany).visibility = View.VISIBLE
            }

            // The flag value "2" goes with the text "否" in the row below, and both are set
            // together.
            activity.mLoanInfoBean.uncreditflag = "2"
            activity.findViewById<SingleLineView>(R.id.mSlvIsBackLoan).setTvRightText("否")
            activity.findViewById<SingleLineView>(R.id.mSlvIsBackLoan).isEnabled = true
            activity.resetProductName()
        }

    }
}
