/*
 * Builds a fresh Baidu location option on each call, with address results enabled.
 */
package com.dalronor.BillOfLade.utils

import com.baidu.location.LocationClientOption

/**
 * 百度定位参数
 */
object BaiduLocationUtil {

    /** 定位结果需要带地址信息（城市、街道） */
    fun bdClicentOption(): LocationClientOption = LocationClientOption().apply {
        setIsNeedAddress(true)
    }
}
