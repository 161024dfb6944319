/*
 * Wraps the message-centre endpoints: paged system, contract and preliminary-review lists, the
 * per-type summary, and marking a message type as read. Each method only names the URL and the
 * expected response type. It hands the caller's parameter map to RxUtils.postRequest unchanged, so
 * the presenters choose the keys, such as user name, page number and page size.
 */
package com.dalronor.BillOfLade.mvp.push.model

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.base.PageListDataBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.http.callback.RxUtils
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.push.model.entity.NotificationBean
import com.dalronor.BillOfLade.mvp.push.model.entity.NotifyTypeBean
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.lang.reflect.Type

/**
 * 消息中心：系统消息、签约放款消息、初审消息
 */
class PushMsgModel {
    // 系统消息分页
    fun querySystemMsgList(param: HashMap<String, Any>): Observable<BaseBean<PageListDataBean<NotificationBean>>> {
        // The anonymous TypeToken subclass keeps the full nested generic type, which erasure would
        // otherwise lose, so the parser can build NotificationBean items inside the page.
        val type: Type = object : TypeToken<BaseBean<PageListDataBean<NotificationBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.GET_SYSTEM_MSG_LIST_PAGE, type, param)
    }

    // 消息置为已读
    fun updateUnreadMsgStatus(param: HashMap<String, Any>): Observable<BaseBean<String>> {
        // The reply's data is a plain string, so the shared string type is enough.
        return RxUtils.postRequest(UrlContent.UPDATE_UNREAD_MSG_STATUS, RxUtils.STRING_TYPE, param)
    }

    // 签约放款消息分页
    fun queryApplyMsgList(param: HashMap<String, Any>): Observable<BaseBean<PageListDataBean<NotificationBean>>> {
        val type: Type = object : TypeToken<BaseBean<PageListDataBean<NotificationBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.GET_CONTACT_MSG_LIST_PAGE, type, param)
    }

    // 初审消息分页
    fun queryPreliminaryMsgList(param: HashMap<String, Any>): Observable<BaseBean<PageListDataBean<PreliminaryResultBean>>> {
        val type: Type = object : TypeToken<BaseBean<PageListDataBean<PreliminaryResultBean>>>() {}.type
        return RxUtils.postRequest(UrlContent.GET_PRELIMINARY_MSG_LIST_PAGE, type, param)
    }

    // 各类消息的未读数与最新一条
    fun queryNewMsgType(param: HashMap<String, Any>): Observable<BaseBean<NotifyTypeBean>> {
        val type: Type = object : TypeToken<BaseBean<NotifyTypeBean>>() {}.type
        return RxUtils.postRequest(UrlContent.GET_ALL_MSG_LIST, type, param)
    }
}
