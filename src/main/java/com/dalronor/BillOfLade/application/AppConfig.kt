package com.dalronor.BillOfLade.application

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders

/**
 * 接口地址与公共请求头；地址由启动页按运行环境设置
 */
object AppConfig {
    /** 接口地址 */
    var BASE_URL = "https://prod.example:8001/app/"

    /** H5 页面地址 */
    var BASE_URL_H5 = "https://prod.example:8001/"

    /** 登录用户的 id 随每个请求带上（请求头 userId） */
    fun setCommonHttpHeaders(userId: String?) {
        if (userId.isNullOrEmpty()) return
        OkGo.getInstance().addCommonHeaders(HttpHeaders().apply { put("userId", userId) })
    }
}
