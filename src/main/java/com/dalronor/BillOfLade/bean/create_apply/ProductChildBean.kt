package com.dalronor.BillOfLade.bean.create_apply

import java.io.Serializable

/**
 * 产品信息
 */
class ProductChildBean : Serializable {
    var typeno: String? = null  //产品类型属性代码
    var typeversion: String?=null//产品版本
    var productsupertype: String?=null//案件大类代码
    var whetherpromotionalproducts: String?=null//是否推广品
    var cartype: String?=null//车辆类型
    var carcaruse: String?=null//车辆使用
    var attribute9: String?=null//灯型
    var typename: String?=null//产品子类型
    /**
     * Kept as text, not Boolean, so callers compare its string value; null means it was never set.
     */
    var isRequired: String?=null//是否必填
    var productId: String?=null//产品子类型Id
    var productName: String?=null//产品子类型名称
    var putoutcooperationmode: String? = null//出账合作模式
}
