/*
 * Fetches the message overview for the user whose phone number is stored under the "phone"
 * preference, then spreads it over the activity: one latest-message binding and one count per
 * message kind. The request is dropped when the activity is destroyed, and failures become a
 * toast.
 */
package com.dalronor.BillOfLade.mvp.push.presenter

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.push.activity.AllMessageActivity
import com.dalronor.BillOfLade.mvp.push.model.PushMsgModel
import com.dalronor.BillOfLade.mvp.push.model.entity.NotifyTypeBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 简述：消息总览的presenter，每类消息的最新一条与未读数
 */
class AllMsgPresenter : BasePresenter<AllMessageActivity, PushMsgModel>() {

    fun queryNewMsgType() {
        val userPhone by Preference("phone", "")
        val infoMap = HashMap<String, Any>()
        infoMap["userName"] = userPhone
        // If the server reports success without data, call never runs and the view keeps what it
        // showed before.
        model.queryNewMsgType(infoMap)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<NotifyTypeBean>() {
                    override fun call(result: NotifyTypeBean) {
                        // Latest messages may be null and are passed on as they are, so each bind
                        // method must accept null.
                        view.bindSystemMsg(result.sysMsg)
                        view.bindApplyMsg(result.applyMsg)
                        view.bindAuditMsg(result.auditMsg)
                        // A missing count becomes an empty string, never null.
                        view.showSystemMsgCount(result.sysMsgCount ?: "")
                        view.showApplyMsgCount(result.applyMsgCount ?: "")
                        view.showAuditMsgCount(result.auditMsgCount ?: "")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
