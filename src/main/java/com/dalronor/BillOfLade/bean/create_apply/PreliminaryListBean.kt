package com.dalronor.BillOfLade.bean.create_apply

import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean

/**
 * 预审查分页列表
 */
data class PreliminaryListBean(
    var currentPage: Int,
    var totalsPage: Int,
    var pageSize: Int,
    var totalsCount: Int,
    var result: List<PreliminaryResultBean>?
)
