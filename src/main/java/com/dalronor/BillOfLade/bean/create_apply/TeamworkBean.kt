package com.dalronor.BillOfLade.bean.create_apply

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * 合作模式（放款形式），模式 "3" 带可选的协助放款公司
 */
data class TeamworkBean(
    var itemno: String?,
    var itemname: String?,
    var helpCompanyList: List<HelpCompanyBean>
) : IPickerViewData {
    override fun getPickerViewText(): String = itemname ?: ""

    data class HelpCompanyBean(
        var itemno: String,
        var itemname: String?
    ) : IPickerViewData {
        override fun getPickerViewText(): String = itemname ?: ""
    }
}
