package com.dalronor.BillOfLade.bean.create_apply

import java.io.Serializable

/**
 * 产品图片和图片类型
 */
data class ProductImage(
        var imgType: String? ,//图片类型
        var imgUrl: String? ,//图片地址
        var productId: String?//产品ID
) : Serializable
