package com.dalronor.BillOfLade.mvp.user.model.bean

/**
 * 服务端配置的权限点：basicAuthorityCode 权限编码，status 为 "Y" 时开启
 */
data class PermissionBean(
    var basicAuthorityCode: String?,
    var status: String?
)
