/*
 * Binds each WaitSignContract to one item_electronic_sign row through BaseQuickAdapter, starting
 * from an empty list unless data is given.
 */
package com.dalronor.BillOfLade.mvp.ocr.adapter

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.ocr.model.entity.WaitSignContract
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ElectronicSignAdapter(
    layoutResId: Int = R.layout.item_electronic_sign,
    data: MutableList<WaitSignContract> = ArrayList()
) : BaseQuickAdapter<WaitSignContract, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: WaitSignContract) {
        // The state view always shows the fixed text 待签约, whatever the item holds; the other three
        // views show the customer name and the two serial numbers.
        helper.setText(
            R.id.tv_customer_name,
            item.customerName
        ).setText(
            R.id.tv_audit_state,
            "待签约"
        ).setText(
            R.id.tv_compact_number,
            item.serialno
        ).setText(
            R.id.tv_older_number,
            item.capitalSerialno
        )
    }

}
