/*
 * Builds the network requests for the user module: user info, login, password change, feedback,
 * rejection audit, permissions, app version and showroom selection. Every method passes a
 * UrlContent endpoint and a response type to RxUtils and returns whatever RxUtils returns, without
 * keeping any state. Calls that only get a message back use RxUtils.STRING_TYPE. The others build
 * the full generic type from an anonymous TypeToken so the BaseBean wrapper can be parsed with its
 * payload type. Body data comes as a JSONObject, a request bean or a map, depending on the method.
 */
package com.dalronor.BillOfLade.mvp.user.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.user.model.bean.ExhibitionHallBean
import com.dalronor.BillOfLade.mvp.user.model.bean.PermissionBean
import com.dalronor.BillOfLade.mvp.user.model.bean.RequestLoginBean
import com.dalronor.BillOfLade.mvp.user.model.bean.RequestUpdatePassword
import com.dalronor.BillOfLade.mvp.user.model.bean.SRejectionBean
import com.dalronor.BillOfLade.mvp.user.model.bean.UserBean
import com.dalronor.BillOfLade.mvp.user.model.bean.VersionBean
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.HttpMethod
import org.json.JSONObject

class UserModel {

    /**
     * The anonymous TypeToken subclass keeps the BaseBean<UserBean> type argument, which erasure
     * would otherwise drop before parsing.
     */
    fun getUserInfo(jsonObject: JSONObject) = object : TypeToken<BaseBean<UserBean>>() {}.type.let {
        RxUtils.postRequest<BaseBean<UserBean>>(UrlContent.SELECT_USER_INFO, it, jsonObject)
    }

    /**
     * Sends the second-rejection audit bean and expects only a string payload back.
     */
    fun saveAuditData(requestObject: SRejectionBean) = RxUtils.postRequest<BaseBean<String>>(UrlContent.SECOND_REJECTION_VERIFY, RxUtils.STRING_TYPE, requestObject)

    // 意见反馈
    fun submitFeedback(mapParam: Map<String, Any?>) = RxUtils.postRequest<BaseBean<String>>(UrlContent.FEEDBACK, RxUtils.STRING_TYPE, mapParam)

    //用户登录
    fun login(loginBean: RequestLoginBean) = object : TypeToken<BaseBean<UserBean>>() {}.type.let {
        RxUtils.postRequest<BaseBean<UserBean>>(UrlContent.LOGIN, it, loginBean)
    }

    //用户重置密码
    fun modifyPassword(passwordBean: RequestUpdatePassword) = RxUtils.postRequest<BaseBean<String>>(UrlContent.MODIFY_PASSWORD, RxUtils.STRING_TYPE, passwordBean)

    //查询权限列表
    val permissionList get() = object : TypeToken<BaseBean<List<PermissionBean>>>() {}.type.let {
        // Uses the generic request with HttpMethod.POST and passes no body parameters.
        RxUtils.request<BaseBean<List<PermissionBean>>>(HttpMethod.POST, UrlContent.GET_BASIC_AUTHORITY_LIST, it)
    }

    // 获取最新app版本信息
    fun getNewVersionAppInfo() = object : TypeToken<BaseBean<VersionBean>>() {}.type.let {
        RxUtils.request<BaseBean<VersionBean>>(HttpMethod.POST, UrlContent.GET_VERSION_NAME, it)
    }

    // 获取展厅列表
    fun queryStoreList(mapParams: Map<String, Any?>) = object : TypeToken<BaseBean<List<ExhibitionHallBean>>>() {}.type.let {
        // The map's entries are posted as the filter for the dealer (showroom) list.
        RxUtils.postRequest<BaseBean<List<ExhibitionHallBean>>>(UrlContent.GET_DEALER_LIST, it, mapParams)
    }

    // 保存展厅
    fun saveStoreStatus(jsonParams: Map<String, Any?>)=
            RxUtils.postRequest<BaseBean<String>>(UrlContent.SAVE_DEFAULT_DEALER,RxUtils.STRING_TYPE,jsonParams)
}
