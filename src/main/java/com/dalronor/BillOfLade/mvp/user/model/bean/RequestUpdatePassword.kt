/*
 * Password-change request body whose three fields stay null until set.
 */
package com.dalronor.BillOfLade.mvp.user.model.bean

/**
 * 修改密码请求
 */
class RequestUpdatePassword {
    var userAccount: String? = null
    var password: String? = null
    var newPassword: String? = null
}
