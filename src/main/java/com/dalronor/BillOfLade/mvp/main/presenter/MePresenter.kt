/*
 * Loads the signed-in account's profile and its unread message count for the "me" screen. Both
 * requests are keyed by the phone number stored under the "phone" preference, which is empty if it
 * was never stored. Each request unwraps the response data, runs on an io thread, delivers on the
 * main thread and is dropped when the fragment's view is destroyed. Profile failures are shown as
 * a toast, while count failures are only logged.
 */
package com.dalronor.BillOfLade.mvp.main.presenter

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.main.model.MainModel
import com.dalronor.BillOfLade.mvp.main.ui.fragment.MeFragment
import com.dalronor.BillOfLade.mvp.user.model.UserModel
import com.dalronor.BillOfLade.mvp.user.model.bean.UserBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.FragmentEvent
import org.json.JSONObject

/**
 * "我的" fragment 的 presenter：当前账号信息与未读消息数
 */
class MePresenter : BasePresenter<MeFragment, UserModel>() {

    fun getUserInfo() {
        val userPhone by Preference("phone", "")
        val jsonObject = JSONObject()
        jsonObject.put("userName", userPhone)
        // If the server reports success with no data, DataTransformer emits nothing and
        // showUserInfo is not called.
        model.getUserInfo(jsonObject)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getSmartRefreshTransformer())
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : RxSubscribe<UserBean>() {
                    override fun call(result: UserBean) {
                        view.showUserInfo(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun getUnreadMsg() {
        val userPhone by Preference("phone", "")
        val infoMap = HashMap<String, String>()
        infoMap["userName"] = userPhone
        // A fresh MainModel handles this one request instead of the presenter's UserModel.
        MainModel().getUnreadMsgCount(infoMap)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindFragmentUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : RxSubscribe<String>() {
                    override fun call(result: String) {
                        // Non-numeric text counts as 0. For example, "3" passes true with "3",
                        // while "0" or "abc" passes false with the raw text.
                        view.showMsgCount((result.toIntOrNull() ?: 0) > 0, result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MLog.d("未读消息数查询失败")
                    }
                })
    }
}
