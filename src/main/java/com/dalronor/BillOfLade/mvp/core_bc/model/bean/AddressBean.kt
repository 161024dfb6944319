package com.dalronor.BillOfLade.mvp.core_bc.model.bean

import java.io.Serializable

/**
 * 通讯地址（省市区代码 + 区域文字 + 乡镇/街道/小区/门牌），保存时带上合同号、客户号与地址类型
 */
class AddressBean : Serializable {
    var serialNo: String? = null
    var contractNo: String? = null
    var customerId: String? = null
    var addType: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var address: String? = null
    var township: String? = null
    var street: String? = null
    var cell: String? = null
    var room: String? = null
}
