/*
 * Binds each attachment-type row, showing the type name, a photo count with the "张" suffix, and a
 * theme-colored asterisk when the type is required.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachTypeBean
import com.dalronor.BillOfLade.utils.UIUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AttachTypeAdapter(layoutResId: Int = R.layout.item_image_attach_type_layout, data: List<ImageAttachTypeBean> = ArrayList()) : BaseQuickAdapter<ImageAttachTypeBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ImageAttachTypeBean) {
        val total: String? = item.total
        // Worked example: total "3" displays "3张". A total that is null, empty or "0" leaves the
        // count text blank.
        val dataStr = if (!TextUtils.isEmpty(total) && total != "0") {
            total + "张"
        } else {
            ""
        }
        helper
                .setText(ViewIds.tv_attach_name, item.typeName)
                .setText(ViewIds.tv_attach_count, dataStr)
        val tvIsShowAsterisk: TextView = helper.getView(ViewIds.tv_is_show_asterisk)
        // Only the value "01" marks a type as required. Any other value clears the asterisk and
        // sets its color to white, so a recycled row never keeps an asterisk from an earlier item.
        if (!TextUtils.isEmpty(item.isMust) && item.isMust == "01") {
            tvIsShowAsterisk.setTextColor(UIUtil.getColor(R.color.themeColor))
            tvIsShowAsterisk.text = "*"
        } else {
            tvIsShowAsterisk.setTextColor(Color.WHITE)
            tvIsShowAsterisk.text = ""
        }
    }
}
