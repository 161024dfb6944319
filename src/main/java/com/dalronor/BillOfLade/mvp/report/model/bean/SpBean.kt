package com.dalronor.BillOfLade.mvp.report.model.bean

/**
 * <p> desc : 报表里sp对象 </p>
 *
 */
data class SpBean(
        var dealerName: String,

        var dealerId: String
)
