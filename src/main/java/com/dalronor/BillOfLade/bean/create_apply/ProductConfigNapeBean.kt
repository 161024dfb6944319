package com.dalronor.BillOfLade.bean.create_apply

import java.io.Serializable

/**
 *  分行配置信息
 *  businessTypeInfo   商户产品信息
 *  termList    分行规则配置
 *  productTermLibraryList  商户产品根据分行规则关联的产品类型属性组件及可选类型
 */
data class ProductConfigNapeBean(
    var businessTypeInfo: BusinessTypeInfoBean,
    var termList: List<TermBean>,
    var productTermLibraryList: ArrayList<ProductTermLibraryBean>
) : Serializable
