package com.dalronor.BillOfLade.bean.compact

/**
 * 合同列表分页数据
 * list  当前页的合同
 * total 合同总数
 */
data class CompactPagingBean(
    var list: List<CompactBean>?,
    var total: Int
)
