/*
 * Binds each NotificationBean to one row of the apply-transaction layout. It copies the creation
 * time, customer, product, contract status and contract number straight into text views, while the
 * input date goes through DateUtil.handlerDateText6 first.
 */
package com.dalronor.BillOfLade.mvp.push.adapter

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.push.model.entity.NotificationBean
import com.dalronor.BillOfLade.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ApplyNotifyAdapter(layoutResId: Int = R.layout.item_apply_transaction_layout,
                         data: MutableList<NotificationBean> = ArrayList()) :
        BaseQuickAdapter<NotificationBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Each setText returns the same holder, so the row's fields are set in one chained expression.
     */
    override fun convert(helper: BaseViewHolder, item: NotificationBean) {
        helper.setText(R.id.tv_message_push_time, item.createDate)
                .setText(R.id.tv_customer_name, item.customerName)
                .setText(R.id.tv_product_name, item.productName)
                .setText(R.id.tv_compact_status_name, item.contractStatusName)
                .setText(R.id.tv_contract_num, item.contractno)
                .setText(R.id.tv_commit_apply_date, DateUtil.handlerDateText6(item.inputDate))
    }
}
