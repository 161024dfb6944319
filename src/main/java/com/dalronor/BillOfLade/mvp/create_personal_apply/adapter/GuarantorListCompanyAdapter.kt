/*
 * Binds company-form guarantor rows with a name, a text saying whether the guarantor is the actual
 * car user, and an authorization label in gray or the theme color. The relation text comes only
 * from isActualCarMan, and the label is hidden when customertype is "05".
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.utils.UIUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GuarantorListCompanyAdapter(
        layoutResId: Int = R.layout.item_guarantor_list_layout,
        data: MutableList<GuarantorBean> = arrayListOf()
) : BaseQuickAdapter<GuarantorBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GuarantorBean) {
        var relationsStr = ""
        // Only the exact string "1" counts as the actual car user; null, empty or any other value
        // takes the else branch.
        if (!TextUtils.isEmpty(item.isActualCarMan) && "1" == item.isActualCarMan) {
            relationsStr = "实际用车人"
        } else {
            relationsStr = "非实际用车人"
        }
        var authString: String
        var authColor: Int
        var actionStatus = item.actionStatus
        // An actionStatus of "1" marks the guarantor authorized and turns the label gray; any
        // other value, null included, goes to the nested branch.
        if (!TextUtils.isEmpty(actionStatus) && actionStatus == "1") {
            authString = "【已授权】"
            authColor = UIUtil.getColor(R.color.color_font_gray)
        } else {
            if (!TextUtils.isEmpty(relationsStr) && relationsStr == "1") {
                authString = "【已授权】"
                authColor = UIUtil.getColor(R.color.color_font_gray)
            } else {
                authString = "【未授权】"
                authColor = UIUtil.getColor(R.color.themeColor)
            }
        }


        val authTv: TextView = helper.getView(R.id.tv_Authorized_text)
        authTv.text = authString
        authTv.setTextColor(authColor)
        // Visibility is set in both branches because a recycled row view keeps whatever state the
        // previous item left on it.
        if (item.customertype == "05") {
            authTv.visibility = View.GONE
        } else {
            authTv.visibility = View.VISIBLE
        }
        helper.setText(R.id.tv_guarantor_item_customer_name, item.customername)
                .setText(R.id.tv_guarantor_item_relations, relationsStr)
    }

}
