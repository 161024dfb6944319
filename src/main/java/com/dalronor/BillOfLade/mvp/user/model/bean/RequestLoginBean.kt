/*
 * Login request body; every field is nullable, so any field not set stays null.
 */
package com.dalronor.BillOfLade.mvp.user.model.bean

/**
 * 登录请求：密码为 32 位小写 MD5
 */
class RequestLoginBean {
    var username: String? = null
    var password: String? = null
    var imei: String? = null
    var latitude: String? = null
    var longitude: String? = null
}
