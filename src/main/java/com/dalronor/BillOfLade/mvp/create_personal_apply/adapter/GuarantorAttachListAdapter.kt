/*
 * Binds each guarantor row to its name and a count of its attached documents, using
 * item_guarantor_list_layout by default; the base adapter calls convert once for each row it
 * shows.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.adapter

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GuarantorAttachListAdapter(
        layoutResId: Int = R.layout.item_guarantor_list_layout,
        data: MutableList<GuarantorBean> = arrayListOf()
) : BaseQuickAdapter<GuarantorBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GuarantorBean) {
        var docAttachmentDtoList = item.docAttachmentDtoList
        var numText = ""
        // A null or empty attachment list leaves the count blank, and three attachments show as
        // "3张".
        if (docAttachmentDtoList != null && !docAttachmentDtoList.isEmpty()) {
            numText = docAttachmentDtoList.size.toString() + "张"
        }
        helper.setText(R.id.tv_guarantor_item_customer_name, item.customername)
                .setText(R.id.tv_guarantor_item_relations, numText)

    }

}
