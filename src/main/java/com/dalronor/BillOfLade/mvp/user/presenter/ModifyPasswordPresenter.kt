/*
 * Validates the three password fields on ModifyPasswordActivity and, when they pass, sends the
 * stored account with the current and new passwords through UserModel.modifyPassword. The checks
 * run in a fixed order: current, new, then confirmation. The first one that fails shows its own
 * hint and sends nothing.
 */
package com.dalronor.BillOfLade.mvp.user.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.user.model.UserModel
import com.dalronor.BillOfLade.mvp.user.model.bean.RequestUpdatePassword
import com.dalronor.BillOfLade.mvp.user.ui.activity.ModifyPasswordActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil

class ModifyPasswordPresenter : BasePresenter<ModifyPasswordActivity, UserModel>() {

    @SuppressLint("CheckResult")
    fun postModifyPassword() {
        // This is the account LoginPresenter saves under "phone" after login; it is "" if none has
        // been stored.
        val userId: String by Preference("phone", "") //用户账号
        val mSlvCurrentPassword: SingleLineView = view.findViewById(R.id.mSlvPassword)
        val currentPassword = mSlvCurrentPassword.getEtCenterText()   //当前密码
        val mSlvNewPassword: SingleLineView = view.findViewById(R.id.mSlvNewPassword)
        val newPassword = mSlvNewPassword.getEtCenterText()   //新密码
        val mSlvConfigPassword: SingleLineView = view.findViewById(R.id.mSlvConfigPassword)
        val reInputPassword = mSlvConfigPassword.getEtCenterText()  //确认密码
        // Each field needs at least 6 characters. Example: current "abc123" with new "abcde" fails
        // at the second check and shows the new-password hint, without looking at the confirmation
        // field.
        if (!TextUtils.isEmpty(currentPassword) && currentPassword.length >= 6) { //当前密码
            if (!TextUtils.isEmpty(newPassword) && newPassword.length >= 6) { //新密码
                if (!TextUtils.isEmpty(reInputPassword) && reInputPassword.length >= 6) {
                    // Length alone is not enough: new "abcdef" with confirmation "abcdeg" passes
                    // all three checks but stops here with a toast and no request.
                    if (newPassword != reInputPassword) {
                        view.showToast("新密码与确认密码不一致,请重新输入。")
                        return
                    }
                    val updatePassword = RequestUpdatePassword()
                    updatePassword.userAccount = userId
                    updatePassword.password = currentPassword
                    updatePassword.newPassword = newPassword
                    // Success is passed to modifyPasswordSuccess on the activity. Errors call the
                    // base handler first and then show ExceptionHandle's message as a toast.
                    UserModel().modifyPassword(updatePassword)
                            .compose(NetTransformer())
                            .compose(view.progressTransformer)
                            .compose(bindUntilOnDestroyEvent())
                            .subscribe(object : RxSubscribe<BaseBean<String>>() {
                                override fun call(result: BaseBean<String>) {
                                    view.modifyPasswordSuccess()
                                }

                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    view.showToast(ExceptionHandle.handleExceptionMsg(e))
                                }
                            })
                } else {
                    view.showToast(UIUtil.getString(R.string.hint_re_input_password))
                }
            } else {
                view.showToast(UIUtil.getString(R.string.hint_input_new_password))
            }
        } else {
            view.showToast(UIUtil.getString(R.string.hint_input_current_password))
        }
    }

}
