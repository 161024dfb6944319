/*
 * Binds preliminary-review results to list rows. Four fields are copied as text. The product type
 * and audit status are codes that convert maps to fixed Chinese labels through when blocks.
 */
package com.dalronor.BillOfLade.mvp.push.adapter

import android.text.TextUtils
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PreliminaryNotifyAdapter(layoutResId: Int = R.layout.item_preliminary_msg_layout,
                               data: MutableList<PreliminaryResultBean> = ArrayList()) :
        BaseQuickAdapter<PreliminaryResultBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: PreliminaryResultBean) {
        helper.setText(R.id.tv_message_push_time, item.updatetime)
                .setText(R.id.tv_customer_name, item.customername)
                .setText(R.id.tv_audit_no, item.auditno)
                .setText(R.id.tv_commit_apply_date, item.inputtime)

        // Both labels are set on every bind, including the empty and unknown cases. A recycled row
        // therefore never keeps the previous item's text.
        val tvProductName = helper.getView<TextView>(R.id.tv_product_name)
        val tvStatus = helper.getView<TextView>(R.id.tv_preliminary_state)
        if (!TextUtils.isEmpty(item.producttype)) {
            // The product codes "01", "02" and "03" each map to a label; any other code blanks the
            // field.
            when(item.producttype){
                "01" -> tvProductName.text = "回租"
                "02" -> tvProductName.text = "直租"
                "03" -> tvProductName.text = "直营"
                else -> tvProductName.text = ""
            }
        } else {
            tvProductName.text = ""
        }
        if (!TextUtils.isEmpty(item.auditstatus)) {
            // The four status codes map to passed, failed, in progress and abnormal pre-approval
            // labels. Anything else is shown as blank.
            when (item.auditstatus) {
                "20" -> tvStatus.text = "预审批通过"
                "21" -> tvStatus.text = "预审批失败"
                "00" -> tvStatus.text = "预审批中"
                "22" -> tvStatus.text = "预审批异常"
                else -> tvStatus.text = ""
            }
        } else {
            tvStatus.text = ""
        }
    }
}
