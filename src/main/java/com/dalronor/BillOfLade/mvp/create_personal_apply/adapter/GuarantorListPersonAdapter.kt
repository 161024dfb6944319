/*
 * Binds personal-form guarantor rows with a name, a relation text that
 * DataDictionaryUtils.getRelationTypeText maps from customerrelationCode, and an authorization
 * label in gray or the theme color.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.adapter

import android.text.TextUtils
import android.widget.TextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.DataDictionaryUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GuarantorListPersonAdapter(
        layoutResId: Int = R.layout.item_guarantor_list_layout,
        data: MutableList<GuarantorBean> = arrayListOf()
) : BaseQuickAdapter<GuarantorBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GuarantorBean) {
        val relationsStr = DataDictionaryUtils.getRelationTypeText(item.customerrelationCode)
        helper.setText(R.id.tv_guarantor_item_customer_name, item.customername)
                .setText(R.id.tv_guarantor_item_relations, relationsStr)
        var authString: String
        var authColor: Int
        var actionStatus = item.actionStatus
        // Only an actionStatus of "1" counts as authorized; null, empty or other values show the
        // unauthorized label in the theme color.
        if (!TextUtils.isEmpty(actionStatus) && actionStatus == "1") {
            authString = "【已授权】"
            authColor = UIUtil.getColor(R.color.color_font_gray)
        } else {
            authString = "【未授权】"
            authColor = UIUtil.getColor(R.color.themeColor)
        }
        // Text and color are both set on every bind, so a recycled row does not keep the previous
        // item's label; visibility is never changed here.
        val authTv: TextView = helper.getView(R.id.tv_Authorized_text)
        authTv.text = authString
        authTv.setTextColor(authColor)
    }

}
