package com.dalronor.BillOfLade.bean.create_apply

/**
 * 合作模式（放款形式），模式 "3" 带可选的协助放款公司
 */
data class TeamworkBean(
    var itemno: String?,
    var itemname: String?,
    var helpCompanyList: List<HelpCompanyBean>?
) {
    data class HelpCompanyBean(
        var itemno: String?,
        var itemname: String?
    )
}
