/*
 * Loads pages of system notifications for SystemMessageActivity and tells the server that the
 * user's system messages have been read. Both list entry points go through loadSystemMsgList. It
 * builds the request parameters from the view's current page and sends the model's Observable
 * through the data, network, refresh and lifecycle transformers before handing the page to
 * view.updateUI. The view and the model must be attached before any call, because both are
 * dereferenced with !!.
 */
package com.dalronor.BillOfLade.mvp.push.presenter

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.base.PageListDataBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.push.activity.SystemMessageActivity
import com.dalronor.BillOfLade.mvp.push.model.PushMsgModel
import com.dalronor.BillOfLade.mvp.push.model.entity.NotificationBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 *
 * 简述：系统消息列表的presenter
 */

class SystemMsgPresenter : BasePresenter<SystemMessageActivity, PushMsgModel>() {

    /**
     * 刷新加载第一页数据
     */
    fun firstLoadingSystemMsgList() {
        // The only difference from querySystemMsgList is the true flag, which is passed on to
        // view.getRefreshTransformer.
        loadSystemMsgList(true)
    }

    /**
     * Which page is fetched depends only on view.mCurrentPage, so the view must set that value
     * before it calls this method.
     */
    fun querySystemMsgList() {
        loadSystemMsgList(false)
    }

    private fun loadSystemMsgList(isMultipleStatusViewRefresh: Boolean) {
        val infoMap = HashMap<String, Any>()
        infoMap["belongto"] = "1"
        infoMap["operatingsystem"] = "0"
        // The presenter keeps no paging state of its own and reads the page number from the view
        // at request time. The page size is fixed at 20 per request.
        infoMap["currentPage"] = view!!.mCurrentPage
        infoMap["pageSize"] = 20
        // The order of the transformers is DataTransformer, then NetTransformer, then the view's
        // refresh transformer. bindActivityUntilEvent(ActivityEvent.DESTROY) ends the subscription
        // when the activity is destroyed, so no callback reaches a dead view.
        model!!.querySystemMsgList(infoMap)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view!!.getRefreshTransformer(isMultipleStatusViewRefresh))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<PageListDataBean<NotificationBean>>() {
                    override fun call(result: PageListDataBean<NotificationBean>) {
                        view!!.updateUI(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // super.onError runs the base subscriber's handling first. After that, the
                        // user sees the message that ExceptionHandle derives from the throwable.
                        view!!.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun updateUnreadMsgStatus() {
        // The user name sent to the server is read through the Preference delegate under the key
        // "phone".
        val userPhone by Preference("phone", "")
        val infoMap = HashMap<String, Any>()
        infoMap["userName"] = userPhone
        infoMap["readMsgType"] = "sysMsg"
        // This stream has no DataTransformer, refresh transformer or lifecycle binding, and the
        // result is only logged.
        model!!.updateUnreadMsgStatus(infoMap)
                .compose(NetTransformer())
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    override fun call(result: BaseBean<String>) {
                        MLog.d( "消息置为已读成功")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MLog.d( "消息置为已读成功")
                    }
                })
    }
}
