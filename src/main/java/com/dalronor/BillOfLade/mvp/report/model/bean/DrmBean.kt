package com.dalronor.BillOfLade.mvp.report.model.bean

/**
 * <p> desc : 报表里drm对象 </p>
 *
 */
data class DrmBean(
        // drm姓名
        var drmName: String,

        // drmID
        var drmId: String
)
