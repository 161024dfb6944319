/*
 * A located city persisted through LitePal. Each nullable property maps to a column, and the
 * coordinates are kept as strings.
 */
package com.dalronor.BillOfLade.mvp.user.model.bean

import org.litepal.crud.LitePalSupport

/**
 * 定位所得的城市（编码、名称、经纬度、街道），存于本地库第 1 行
 */
class CityBean : LitePalSupport() {
    var code: String? = null
    var name: String? = null
    var longitude: String? = null
    var latitude: String? = null
    var street: String? = null
}
