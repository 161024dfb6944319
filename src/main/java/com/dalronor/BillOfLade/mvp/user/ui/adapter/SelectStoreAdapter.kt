/*
 * Binds each exhibition hall entry to a row of the store selection list, with the store name in
 * one text view and a default marker in the other.
 */
package com.dalronor.BillOfLade.mvp.user.ui.adapter

import android.text.TextUtils
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.user.model.bean.ExhibitionHallBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectStoreAdapter(layoutResId: Int = R.layout.item_select_store_layout, data: MutableList<ExhibitionHallBean> = mutableListOf()) : BaseQuickAdapter<ExhibitionHallBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ExhibitionHallBean) {
        val showIsDefault = helper.getView<TextView>(R.id.tv_show_is_default)

        // Yields 默认 only for exactly "Y"; null, empty or any other value clears the text, which
        // also resets a recycled row.
        val isDefault = if (!TextUtils.isEmpty(item.isDefault) && item.isDefault == "Y") "默认" else ""
        helper.setText(R.id.tv_store_name, item.storeName)
        showIsDefault.text = isDefault
    }
}
