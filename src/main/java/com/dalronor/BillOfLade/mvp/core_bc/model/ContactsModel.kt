/*
 * Exposes the contact endpoints as Observables. Each method pairs a UrlContent address with a Gson
 * response type and passes the request body to RxUtils.postRequest unchanged. Depending on the
 * call, the body is a map, a JSONObject or a ContactsBean.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.ContactsBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * 联系人model
 */
class ContactsModel {

    /**
     * 获取联系人信息
     */
    fun queryContacts(param: Map<String, Any?>): Observable<BaseBean<ArrayList<ContactsBean>>> {
        // The anonymous TypeToken subclass keeps the list's element type, so Gson can build
        // ContactsBean items inside the BaseBean envelope.
        val type = object : TypeToken<BaseBean<ArrayList<ContactsBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_LINKMAN_INFO, type, param)
    }

    /**
     * 保存联系人
     */
    fun saveContacts(param: JSONObject): Observable<BaseBean<ArrayList<String>>> {
        // Here the body is already a JSONObject, and the reply data is a list of strings.
        val type = object : TypeToken<BaseBean<ArrayList<String>>>() {}.type
        return RxUtils.postRequest(UrlContent.SAVE_LINKMAN_INFO, type, param)
    }

    /**
     * 保存联系人信息
     */
    fun saveContactsInfo(param: ContactsBean): Observable<BaseBean<ContactsBean>> {
        val type = object : TypeToken<BaseBean<ContactsBean>>() {}.type
        return RxUtils.postRequest(UrlContent.SAVE_OR_UPDATE_CONTACT, type, param)
    }

    /**
     * 获取联系人列表
     */
    fun queryContactList(param: Map<String, Any?>): Observable<BaseBean<ArrayList<ContactsBean>>> {
        val type = object : TypeToken<BaseBean<ArrayList<ContactsBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.QUERY_CONTACT_LIST, type, param)
    }

    /**
     * 根据联系人id删除联系人
     */
    fun deleteContactsById(param: Map<String, Any?>): Observable<BaseBean<String>> {
        // This is the only call here that reuses the shared RxUtils.STRING_TYPE instead of
        // building its own token.
        return RxUtils.postRequest(UrlContent.DELETE_CONTACT_BY_ID, RxUtils.STRING_TYPE, param)
    }


}
