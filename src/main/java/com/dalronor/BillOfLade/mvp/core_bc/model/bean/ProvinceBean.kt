package com.dalronor.BillOfLade.mvp.core_bc.model.bean

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * 省份（地址选择第一级；报表中为省区）
 * cityMapList 以省份代码为键的城市列表 json，解析后放入 cityBeans
 */
class ProvinceBean : IPickerViewData {
    var provinceCode: String? = null
    var provinceName: String = ""
    var province: String? = null
    var cityMapList: String? = null
    var cityBeans: List<ProvinceCityBean> = ArrayList()

    override fun getPickerViewText(): String = provinceName
}
