package com.dalronor.BillOfLade.bean.create_apply

import java.io.Serializable

/**
 * 产品大类
 */
data class ProductSuperBean(
        var status: String? ,//状态
        var typeName: String? ,//类型名称
        var typeNo: String? ,//类型代码
        var productLargeId: String?,//机构产品大类ID
        var productLargeName: String?,//机构产品大类名称
        var firstLetter: String//首字母
) : Serializable
