/*
 * Shows the user's name and phone number from the UserBean passed in the launch intent, and offers
 * logout and a QR code screen. The companion launcher stores the bean under "personalDataKey" with
 * request code 10, and initView reads it back under the same key. When the extra is absent, it
 * keeps an empty UserBean. Logout asks for confirmation, then clears push tags and alias, cancels
 * all OkGo requests, closes every activity tracked by AppManager and opens the login screen.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppManager
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.UserBean
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_personal_data.*

/**
 * description : 个人中心
 */
class PersonalDataActivity : MvcActivity() {


    // The default instance keeps the text bindings in initView working when the intent carries no
    // bean.
    private var mUserBean: UserBean = UserBean()

    companion object {
        /**
         * 启动个人中心
         */
        fun startPersonalDataActivity(activity: Activity?, userBean: UserBean?) {
            val intent = Intent(activity, PersonalDataActivity::class.java)
            intent.putExtra("personalDataKey", userBean)
            // With a null activity nothing is started; request code 10 is what the caller's
            // onActivityResult receives for this screen.
            activity?.startActivityForResult(intent, 10)
        }
    }


    override fun initView(savedInstanceState: Bundle?) {

        // This key must match the one written in startPersonalDataActivity.
        val userBean = intent.getSerializableExtra("personalDataKey")
        if (userBean != null) {
            mUserBean = userBean as UserBean
        }

        tvTitleText.setText(R.string.settings_personal_data)

        mTvUserName.text = mUserBean.name

        // The bean's username field is what fills the phone row, formatted by
        // StringUtils.getGoneCenterNumPhone.
        tvUserPhone.text = StringUtils.getGoneCenterNumPhone(mUserBean.username)

    }

    override fun addListener() {
        super.addListener()

        rlTitleBackLayout.setOnClickListener { finish() }

        /**
         * 退出登录
         */
        tvLogout.setOnClickListener {

            CustomHintDialog(this, R.style.CustomHintDialog, UIUtil.getString(R.string.settings_config_exit_app),
                object : CustomHintDialog.OnCloseListener {
                    override fun onClick(dialog: Dialog, confirm: Boolean) {
                        if (confirm) {
                            //停止发送消息推送服务
                            JPushInterface.cleanTags(this@PersonalDataActivity, 10001)
                            JPushInterface.deleteAlias(this@PersonalDataActivity, 10002)


                            // Requests begun under the old session are cancelled before the
                            // screens are torn down and login is shown.
                            OkGo.getInstance().cancelAll()

                            dialog.dismiss()

                            // 关闭所有的Activity
                            AppManager.getAppManager().finishAllActivity()

                            /**
                             * 跳转登录
                             */
                            LoginActivity.startLoginActivity(this@PersonalDataActivity)
                            // This screen is also ended explicitly, in addition to
                            // finishAllActivity.
                            finish()
                        }

                    }

                })
                .setTitle(UIUtil.getString(R.string.settings_tips))
                .show()

        }

        /**
         * 查看二维码
         */
        rlLookQRCode.setOnClickListener {
            forward(ShowQRCodeActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_data
    }
}
