/*
 * Binds each pre-approval result to a list row: customer name, audit number and input time, then a
 * status badge and a continue button. The status code picks the badge text, color and background
 * and decides whether the button may be shown. For visible statuses, the stored user flags decide
 * whether it is actually shown. Whether a contract number exists then decides if the button is
 * enabled. Taps reach the adapter's child-click listener through the id registered in convert.
 */
package com.dalronor.BillOfLade.mvp.main.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PreliminaryListAdapter(layoutResId: Int = R.layout.item_preliminary_list_layout, data: List<PreliminaryResultBean?> = ArrayList()) :
    BaseQuickAdapter<PreliminaryResultBean, BaseViewHolder>(layoutResId, data) {

    /* 是否是直营用户 */
    private val directMarketUser: String by Preference("is_direct_user_key", "")
    /* 用户角色 */
    private val roleType: String by Preference("user_role_type_key", "")

    /**
     * Visibility is set by the status first, then enabled state and color by contractno regardless
     * of visibility, so hidden buttons also get their enabled flag. Example: status "20",
     * contractno "X", a user not matching the role rule gives a visible but disabled button in the
     * fixed color.
     */
    override fun convert(helper: BaseViewHolder, item: PreliminaryResultBean) {
        helper.setText(R.id.tv_customer_name, item.customername)
                .setText(R.id.tv_preliminary_number, item.auditno)
                .setText(R.id.tv_preliminary_time, item.inputtime)

        val tvState = helper.getView<TextView>(R.id.tv_preliminary_state)
        val tvContinueApply = helper.getView<TextView>(R.id.tv_continue_apply)

        // 根据预审批状态设置状态文字和续接按钮
        when (item.auditstatus) {
            "20" -> {
                tvState.text = "预审批通过"
                tvState.setTextColor(UIUtil.getColor(R.color.compact_status_text_approved))
                tvState.setBackgroundResource(R.drawable.bg_preliminary_state_blue)
                showOrHideContinueView(tvContinueApply)
            }
            "21" -> {
                tvState.text = "预审批失败"
                tvState.setTextColor(UIUtil.getColor(R.color.compact_status_text_approval_return))
                tvState.setBackgroundResource(R.drawable.bg_preliminary_state_red)
                tvContinueApply.visibility = View.GONE
            }
            "22" -> {
                tvState.text = "预审批异常"
                tvState.setTextColor(UIUtil.getColor(R.color.compact_status_text_other))
                tvState.setBackgroundResource(R.drawable.bg_preliminary_state_gray)
                showOrHideContinueView(tvContinueApply)
            }

            else -> {
                // Any status other than "20", "21" or "22", including null or empty, lands here
                // and hides the button.
                tvState.text = "预审批中"
                tvState.setTextColor(UIUtil.getColor(R.color.compact_status_text_under_review))
                tvState.setBackgroundResource(R.drawable.bg_preliminary_state_yellow)
                tvContinueApply.visibility = View.GONE
            }
        }

        //设置已使用、灰色不可点击
        if (!TextUtils.isEmpty(item.contractno)) {
            tvContinueApply.isEnabled = false
            tvContinueApply.setTextColor(Color.parseColor("#b2b2b2"))
        } else {
            tvContinueApply.isEnabled = true
            tvContinueApply.setTextColor(UIUtil.getColor(R.color.blue_500))
        }

        // Registered on every bind, even when the button is hidden or disabled, so the click
        // handler itself must not assume the button was usable.
        helper.addOnClickListener(R.id.tv_continue_apply)
    }

    /**
     * 显示或隐藏续接操作
     */
    private fun showOrHideContinueView(tvContinueApply: TextView) {
        // Both conditions must hold to hide the button; roleType "101" with directMarketUser "0"
        // still shows it. Only statuses "20" and "22" reach this check.
        if (roleType == "101" && directMarketUser == "1") {
            // 隐藏续批操作
            tvContinueApply.visibility = View.GONE
        } else {
            tvContinueApply.visibility = View.VISIBLE
        }
    }
}
