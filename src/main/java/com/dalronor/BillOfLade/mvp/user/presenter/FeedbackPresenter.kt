/*
 * Collects the text from the feedback field, adds the stored account and the app version, and
 * posts them through UserModel.submitFeedback. Success and error both end in a message on
 * FeedbackActivity, and blank input stops before any request is made.
 */
package com.dalronor.BillOfLade.mvp.user.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.user.model.UserModel
import com.dalronor.BillOfLade.mvp.user.ui.activity.FeedbackActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.customer.ContainsEmojiEditText
import com.dalronor.BillOfLade.utils.AppInfoUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil

class FeedbackPresenter : BasePresenter<FeedbackActivity, UserModel>() {

    @SuppressLint("CheckResult")
    fun postFeedback() {
        // Reads the account that LoginPresenter saves under "phone" after a successful login; if
        // nothing has been stored yet, the default "" is sent as the user id.
        val account: String by Preference("phone", "")  //用户
        val etFeedback = view.findViewById<ContainsEmojiEditText>(R.id.etFeedbackContent)  //反馈内容
        // Trimming means input made only of spaces counts as empty and goes to the else branch
        // below, so no request is sent for it.
        val feedbackContent = etFeedback.text.toString().trim()
        val version = AppInfoUtil.getAppVersionName(view)
        if (!TextUtils.isEmpty(feedbackContent)) {
            val map = hashMapOf<String, String>()
            map.put("feedbackUserid", account) //用户id
            map.put("feedbackContent", feedbackContent) //反馈内容
            map.put("feedbackVersions", version) //版本号
            // The status is always sent as the fixed string "1"; nothing in this presenter changes
            // it.
            map.put("feedbackStatus", "1")  //状态
            model.submitFeedback(map).compose(NetTransformer())
                    .compose(view.progressTransformer)
                    .compose(bindUntilOnDestroyEvent())
                    .subscribe(object : RxSubscribe<BaseBean<String>>() {
                        override fun call(result: BaseBean<String>) {
                            view.postFeedbackSuccess(UIUtil.getString(R.string.feedback_success))
                        }

                        // On error the base RxSubscribe handler runs first, then ExceptionHandle
                        // turns the throwable into the text shown in the toast.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        } else {
            view.showToast("请输入内容！")
        }
    }
}
