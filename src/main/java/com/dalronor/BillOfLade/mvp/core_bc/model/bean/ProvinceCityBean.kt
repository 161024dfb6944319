package com.dalronor.BillOfLade.mvp.core_bc.model.bean

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * 城市（地址选择第二级）
 * districtMap 以城市代码为键的区县列表 json，解析后放入 cityAreaBeans
 */
class ProvinceCityBean : IPickerViewData {
    var cityCode: String? = null
    var cityName: String? = null
    var districtMap: String? = null
    var cityAreaBeans: List<ProvinceCityAreaBean> = ArrayList()

    override fun getPickerViewText(): String = cityName ?: ""
}
