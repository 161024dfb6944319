/*
 * Serializable profile of the signed-in user. Only id is non-null, defaulting to an empty string;
 * every other field, including the resource list, may be null.
 */
package com.dalronor.BillOfLade.mvp.user.model.bean

import java.io.Serializable

/**
 * 登录用户：账号、姓名、角色、所属机构，及选定的展厅与经销商
 */
class UserBean : Serializable {
    var id: String = ""
    var username: String? = null
    var name: String? = null
    var roleName: String? = null
    var roleType: String? = null
    var resourceList: List<String>? = null
    var ifdirect: String? = null
    var orgId: String? = null
    var businessScope: String? = null
    var storeCode: String? = null
    var storeName: String? = null
    var providersCode: String? = null
    var providersName: String? = null
}
