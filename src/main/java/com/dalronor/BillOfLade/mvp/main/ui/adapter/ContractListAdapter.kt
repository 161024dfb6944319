/*
 * Binds each CompactBean to a contract row showing the customer name, contract number, formatted
 * input date and a coloured status label. The status text, text colour and background normally
 * come from DataDictionaryUtils lookups on contractstatus. A specific contractstatus2 value
 * overrides all three with a red returned-approval style.
 */
package com.dalronor.BillOfLade.mvp.main.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Both parameters have defaults, so the adapter can be constructed with no arguments and starts
 * with an empty list and the standard row layout.
 */
class ContractListAdapter(layoutResId: Int = R.layout.item_contract_manager_layout,
                          data: MutableList<CompactBean> = ArrayList())
    : BaseQuickAdapter<CompactBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: CompactBean) {


        val tv_audit_state = helper.getView<TextView>(R.id.tv_audit_state)

        helper.setText(R.id.tv_customer_name, item.customername)
                .setText(R.id.tv_compact_number, item.objectno)
                .setText(R.id.tv_audit_pass_time, DateUtil.handlerDateText(item.inputdate))

        var compactStatusTextColor = DataDictionaryUtils.getCompactStatusTextColor(item.contractstatus)
        var compactStatusBgColor = DataDictionaryUtils.getCompactStatusBgColor(item.contractstatus)
        var stateText = ""


        // This override takes priority over contractstatus, and the isEmpty check also covers null
        // before the string comparison.
        if (!TextUtils.isEmpty(item.contractstatus2) && item.contractstatus2 == "070030") {
            //退回审批
            compactStatusTextColor = "#F84859"
            compactStatusBgColor = R.drawable.drawable_compact_status_red_bg
            stateText = "审批退回"
        } else {
            stateText = DataDictionaryUtils.getCompactStatusName(item.contractstatus)
        }

        tv_audit_state.text = stateText

        // Color.parseColor throws IllegalArgumentException if the looked-up colour string is not
        // in a form such as "#F84859".
        tv_audit_state.setTextColor(Color.parseColor(compactStatusTextColor))
        tv_audit_state.setBackgroundResource(compactStatusBgColor)

    }


}
