/*
 * Binds a mixed list of SpBean, DrmBean and ProvinceBean items to a single-text row layout and
 * shows the name field that fits each item's type.
 */
package com.dalronor.BillOfLade.mvp.report.adapter

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.ProvinceBean
import com.dalronor.BillOfLade.mvp.report.model.bean.DrmBean
import com.dalronor.BillOfLade.mvp.report.model.bean.SpBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Both arguments have defaults, so a plain ReportListAdapter() uses item_reportform_list and
 * starts with an empty mutable list.
 */
class ReportListAdapter constructor(layoutResId: Int = R.layout.item_reportform_list, data: MutableList<Any> = mutableListOf())
    : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

    /**
     * Types are checked in the order SpBean, DrmBean, ProvinceBean. Any other item type gets an
     * empty tvName instead of causing an error.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        val name: String?
        if (item is SpBean) {
            name = item.dealerName
        } else if (item is DrmBean) {
            name = item.drmName
        } else if (item is ProvinceBean) {
            name = item.provinceName
        } else {
            name = ""
        }
        helper.setText(R.id.tvName, name)
    }

}
