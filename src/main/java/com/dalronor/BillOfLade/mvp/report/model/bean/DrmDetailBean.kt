package com.dalronor.BillOfLade.mvp.report.model.bean

/**
 * <p> desc : drm详细信息 </p>
 *
 */
data class DrmDetailBean(
        val adoptProbability: String, // 通过率(百分比)
        val adoptTotal: String, // 通过数
        val failTotal: String, // 拒绝数
        val sumTotal: String, // 总单数，包括待通过/拒绝/通过
        val total: String // 当前集团内经过该drm电子面单的数量
)
