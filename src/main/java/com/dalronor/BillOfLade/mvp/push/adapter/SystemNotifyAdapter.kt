/*
 * Fills each system-message row with a NotificationBean's title, content and update time.
 * SystemMessageActivity uses this adapter for its list.
 */
package com.dalronor.BillOfLade.mvp.push.adapter

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.push.model.entity.NotificationBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SystemNotifyAdapter(layoutResId: Int = R.layout.item_system_message_layout,
                          data: MutableList<NotificationBean> = ArrayList()) :
        BaseQuickAdapter<NotificationBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Only these three fields are shown; the id used for the detail page is read by the activity's
     * click listener, not bound here.
     */
    override fun convert(helper: BaseViewHolder, item: NotificationBean) {
        helper.setText(R.id.tv_system_message_title, item.title)
                .setText(R.id.tv_system_message_content, item.content)
                .setText(R.id.tv_message_push_time, item.updatetime)
    }
}
