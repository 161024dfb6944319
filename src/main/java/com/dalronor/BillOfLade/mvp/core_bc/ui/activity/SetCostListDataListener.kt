/*
 * Handles clicks and focus changes on the rows of the fee list. All state is read from and written
 * to the fields of LoansDataFeeListActivity. Tapping a row opens a yes/no picker for the
 * "IsCarFee" item, a picker over the row's gpsList when it has one, or both. Leaving a money field
 * stores the typed amount. Every path that changes an amount sets mFeeItemId first where shown,
 * and then calls the presenter's calculateCostAmount to recompute the totals.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarStewardAmount
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.ProductTermLibraryAdapter
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil

class SetCostListDataListener(val activity : LoansDataFeeListActivity) :
    ProductTermLibraryAdapter.OnSelectCostMoneyListener {
    /**
     * The position indexes mLibraryListBeans. The first-payment field loses the keyboard first, so
     * a pending edit does not stay open behind the picker.
     */
    override fun selectCostMoney(tvCarStewardPrice: TextView?, position: Int) {
        val mSlvFirstPaymentRatio = activity.findViewById<SingleLineView>(R.id.mSlvFirstPaymentRatio)
        val etFirstPaymentRatio = mSlvFirstPaymentRatio.etRightText
        activity.closeKeyBoard(etFirstPaymentRatio)
        // Marks which fee item triggered the recalculation before any picker opens.
        activity.mFeeItemId = activity.mLibraryListBeans[position].termid
        val termname = activity.mLibraryListBeans[position].termname
        // For this item the choices come from the select_yes_or_no string array, and the chosen
        // text becomes both amount and selectCarStewardCost. The gpsList check below still runs
        // after this branch.
        if (activity.mFeeItemId == "IsCarFee"){
            val resources = activity.resources
            val carStewardItem = resources.getStringArray(R.array.select_yes_or_no)
            val mList = carStewardItem.toList()
            val pickerView = OptionsPickerView.Builder(activity){options1: Int, options2: Int, options3: Int, v: View? ->
                activity.mLibraryListBeans[position].amount = mList[options1]
                activity.mLibraryListBeans[position].selectCarStewardCost = mList[options1]
                activity.mPresenter.calculateCostAmount()
            }.setTitleColor(UIUtil.getColor(R.color.color_font_black))
                //设置标题文字大小
                .setTitleSize(16)
                //设置取消按钮文字颜色
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                //设置确定按钮文字颜色
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                //设置选择项文字颜色
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(termname)
                .build<String>()
            pickerView.setPicker(mList)
            pickerView.show()

        }
        // A row that has a gpsList gets a picker of CarStewardAmount options. The chosen option
        // fills listindex, amount, amountText and the text shown in the row.
        val mGpsList = activity.mLibraryListBeans[position].gpsList
        if (null != mGpsList) {
            val pickerView = OptionsPickerView.Builder(activity) { options1: Int, options2: Int, options3: Int, v: View? ->
                val gps = mGpsList[options1]
                activity.mLibraryListBeans[position].listindex = gps.index
                activity.mLibraryListBeans[position].amount = gps.value
                activity.mLibraryListBeans[position].amountText = gps.value
                activity.mLibraryListBeans[position].selectCarStewardCost = gps.text
                tvCarStewardPrice?.text = gps.text

                // 同步关联费用项（C02→C12，C03→C13）的选中值
                val index = gps.index
                // Maps the picked item to its linked item. For example, picking index 2 under
                // "C02" finds the bean with termid "C12" and copies that bean's own option at
                // index 2. Any other termid keeps its own value, so the loop matches the same item
                // again.
                var termId = gps.termid
                if (termId == "C02") termId = "C12"
                else if (termId == "C03") termId = "C13"
                // Every bean with the target termid is updated, and options are matched by index,
                // not by position in the list.
                for(bean in activity.mLibraryListBeans){
                    if (bean.termid == termId){
                        val gpsBeans = bean.gpsList
                        if (gpsBeans != null&&gpsBeans.isNotEmpty()){
                            for(gpsItem in gpsBeans){
                                if (index == gpsItem.index) {
                                    bean.listindex = gpsItem.index
                                    bean.amount = gpsItem.value
                                    bean.amountText = gpsItem.value
                                }
                            }
                        }
                    }
                }
                // Recalculates once, after both the picked item and its linked item hold their new
                // values.
                activity.mPresenter.calculateCostAmount()
            }.setTitleColor(UIUtil.getColor(R.color.color_font_black))
                //设置标题文字大小
                .setTitleSize(16)
                //设置取消按钮文字颜色
                .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
                //设置确定按钮文字颜色
                .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
                //设置选择项文字颜色
                .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
                .setTitleText(termname)
                .build<CarStewardAmount>()
            pickerView.setPicker(mGpsList)
            pickerView.show()
        }

    }

    /**
     * Called when a money field loses or changes focus, with the row position of that field.
     */
    override fun onFocusChange(etMoney: EditText?, position: Int) {

        val str = etMoney?.text.toString()
        val mData = str.trim()

        // Clearing the field empties the stored amount and recalculates totals.
        if (TextUtils.isEmpty(mData)) {
            // An empty field only triggers a recalculation when the bean had an amount before, so
            // clearing a field that is already empty does nothing.
            if (!TextUtils.isEmpty(activity.mLibraryListBeans[position].amount)) {
                activity.mFeeItemId = activity.mLibraryListBeans[position].termid
                activity.mLibraryListBeans[position].amount = mData
                activity.mLibraryListBeans[position].amountText = mData
                activity.mPresenter.calculateCostAmount()
            }
            return
        }

        // Any value that is not numeric is rejected with a toast, and the stored amount is left
        // unchanged.
        if (RegexUtil.isNumeric(mData)) {

            val oldAmount = activity.mLibraryListBeans[position].amount
            // The trimmed text is compared with the stored amount. Text equal to the stored amount
            // skips reformatting and recalculation.
            if (TextUtils.isEmpty(oldAmount) || mData != oldAmount) {

                // The formatted string, not the raw input, is stored in both amount and
                // amountText.
                val decimalFormat = StringUtils.decimalFormat(mData)
                activity.mFeeItemId = activity.mLibraryListBeans[position].termid
                activity.mLibraryListBeans[position].amount = decimalFormat
                activity.mLibraryListBeans[position].amountText = decimalFormat
                activity.mPresenter.calculateCostAmount()

            }
        } else {
            activity.showToast("请输入正确的金额数字")
        }
    }
}
