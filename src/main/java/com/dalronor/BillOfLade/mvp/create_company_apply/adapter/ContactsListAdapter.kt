/*
 * Binds each ContactsBean to one row of the guarantor list layout, showing the participant's name
 * and the relation text for its participant status.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.adapter

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ContactsBean
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @describe 企业信息中的联系人列表
 */
class ContactsListAdapter(layoutResId: Int = R.layout.item_guarantor_list_layout,
                          data: MutableList<ContactsBean> = ArrayList()
) : BaseQuickAdapter<ContactsBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ContactsBean) {
        // The status is turned into display text through DataDictionaryUtils, so the row does not
        // show the raw code.
        val relationshipStatus = DataDictionaryUtils.getRelationTypeText(item.participantStatus)

        // setText returns the holder, which lets both fields be set in one chain.
        helper.setText(R.id.tv_guarantor_item_customer_name, item.participantName)
                .setText(R.id.tv_guarantor_item_relations, relationshipStatus)
    }

}
