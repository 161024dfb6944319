/*
 * Loads pages of preliminary-review results for the activity and marks that message kind as read.
 * The first full-screen load and later refresh or load-more share one loader, which passes true or
 * false to the view's refresh transformer. The view's mCurrentPage picks the page, and each call
 * requests 20 items per page. Page results go to updateUI, and failures become a toast.
 */
package com.dalronor.BillOfLade.mvp.push.presenter

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.base.PageListDataBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.push.activity.PreliminaryMsgActivity
import com.dalronor.BillOfLade.mvp.push.model.PushMsgModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 *
 * 简述：预审批消息列表的presenter
 */
class PreliminaryMsgPresenter : BasePresenter<PreliminaryMsgActivity, PushMsgModel>() {

    /**
     * 首次加载第一页（全屏状态视图）
     */
    fun firstLoadPreliminaryList() {
        loadPreliminaryList(true)
    }

    /**
     * 下拉刷新与加载更多
     */
    fun refreshLoadPreliminaryList() {
        loadPreliminaryList(false)
    }

    private fun loadPreliminaryList(isMultipleStatusViewRefresh: Boolean) {
        val userPhone by Preference("phone", "")
        val infoMap = HashMap<String, Any>()
        // The user's phone number goes under the key "inputuser" here, unlike the "userName" key
        // the read-status call uses.
        infoMap["inputuser"] = userPhone
        infoMap["currentPage"] = view.mCurrentPage
        infoMap["pageSize"] = 20
        model.queryPreliminaryMsgList(infoMap)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getRefreshTransformer(isMultipleStatusViewRefresh))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<PageListDataBean<PreliminaryResultBean>>() {
                    override fun call(result: PageListDataBean<PreliminaryResultBean>) {
                        view.updateUI(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun updateUnreadMsgStatus() {
        val userPhone by Preference("phone", "")
        val infoMap = HashMap<String, Any>()
        infoMap["userName"] = userPhone
        // The read-type value "auditMsg" selects which message kind is marked; the contract
        // message screen sends "applyMsg" instead.
        infoMap["readMsgType"] = "auditMsg"
        // This call skips DataTransformer, so RxSubscribe.onNext checks the return code. Without a
        // lifecycle binding the call may complete after the activity closes, and both callbacks
        // only log.
        model.updateUnreadMsgStatus(infoMap)
                .compose(NetTransformer())
                .subscribe(object : RxSubscribe<BaseBean<String>>() {
                    override fun call(result: BaseBean<String>) {
                        MLog.d("消息置为已读成功")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MLog.d("消息置为已读失败")
                    }
                })
    }
}
