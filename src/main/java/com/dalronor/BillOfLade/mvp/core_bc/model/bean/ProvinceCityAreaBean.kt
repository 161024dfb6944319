package com.dalronor.BillOfLade.mvp.core_bc.model.bean

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * 区县（地址选择第三级）
 */
class ProvinceCityAreaBean : IPickerViewData {
    var areaCode: String? = null
    var areaName: String? = null

    override fun getPickerViewText(): String = areaName ?: ""
}
