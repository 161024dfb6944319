/*
 * Renders a ranked list of hot products. Each row shows its 1-based position, the product name
 * with literal "\n" sequences turned into line breaks, and a background chosen by position. Taps
 * on the row container reach the adapter's child-click listener.
 */
package com.dalronor.BillOfLade.mvp.main.ui.adapter

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductHotAdapter(layoutRes: Int = R.layout.item_product_hot, data: List<ProductChildBean> = ArrayList()) :
        BaseQuickAdapter<ProductChildBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(helper: BaseViewHolder, item: ProductChildBean) {
        // adapterPosition counts from 0, so the first row shows "1".
        val num = (helper.adapterPosition + 1).toString() //编号
        val productName = item.productName //产品名称
        // Null or empty names skip the replacement and are shown as they are.
        val productNameFormat = if (!productName.isNullOrEmpty() && productName.contains("\\n")) {
            productName.replace("\\n", "\n")
        } else {
            productName
        }

        helper.setText(R.id.tvHotNum, num)
                .setText(R.id.tvProductName, productNameFormat)

        val constraintLayout = helper.getView<ConstraintLayout>(R.id.constraintLayout)
        // Positions 0 to 5 each get their own background; position 6 and later reuse position 0's,
        // so the seventh row looks like the first.
        when (helper.adapterPosition) {
            0 -> constraintLayout.setBackgroundResource(R.mipmap.ic_bg_color_purple)
            1 -> constraintLayout.setBackgroundResource(R.mipmap.ic_bg_color_yellow)
            2 -> constraintLayout.setBackgroundResource(R.mipmap.ic_bg_color_green)
            3 -> constraintLayout.setBackgroundResource(R.mipmap.ic_bg_color_blue)
            4 -> constraintLayout.setBackgroundResource(R.mipmap.ic_bg_color_red)
            5 -> constraintLayout.setBackgroundResource(R.mipmap.ic_bg_color_lake_blue)
            else -> constraintLayout.setBackgroundResource(R.mipmap.ic_bg_color_purple)
        }

        // 增加点击事件
        helper.addOnClickListener(R.id.constraintLayout)
    }
}
