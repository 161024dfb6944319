/*
 * Runs the login screen. It refills the phone number from stored values, and refills the stored
 * password only when remember-password is set. The login button stays enabled only while both
 * inputs are non-empty, and a tap on it is passed to LoginPresenter. getUserName and getPassword
 * expose the trimmed input, while showLoginResult, showFailed and showIsNewVersion take results
 * back. The button is disabled on each tap and re-enabled by those result methods or by a key
 * press. A CustomBottomDialog built after a successful login later receives a hall choice through
 * onNewIntent.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.ExhibitionHallBean
import com.dalronor.BillOfLade.mvp.user.model.bean.UserBean
import com.dalronor.BillOfLade.mvp.user.model.bean.VersionBean
import com.dalronor.BillOfLade.mvp.user.presenter.LoginPresenter
import com.dalronor.BillOfLade.ui.dialog.CustomBottomDialog
import com.dalronor.BillOfLade.ui.dialog.CustomSettingDialog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil
import kotlinx.android.synthetic.main.activity_login.*

/**
 * describe : 登录界面
 */
class LoginActivity : MvpActivity<LoginPresenter>() {


    // Created only when a login returns a non-empty roleType and stays null otherwise, so
    // onNewIntent then has nowhere to pass a selection.
    private var mBottomDialog: CustomBottomDialog? = null

    // These two flags mirror whether the inputs hold text and are the only inputs to
    // showLoginBtnBg; both start true, so nothing counts as filled until a value is restored or
    // typed.
    private var isEmptyPhone = true //账号输入框的内容
    private var isEmptyPassword = true //密码输入框的内容
    // Read-only views of stored values; ModifyPasswordActivity blanks the MD5Password key, so
    // after a password change no password is refilled here.
    private val phoneFromSP: String by Preference("phone", "")
    private val passwordSP: String by Preference("MD5Password", "")

    //记住密码，默认值为false
    private var mIsSelectRememberPassword: Boolean by Preference("isRememberPassword", false)

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun getP(): LoginPresenter {
        val presenter = LoginPresenter()
        presenter.setView(this)
        return presenter
    }

    /**
     * 初始化View
     */
    override fun initView(savedInstanceState: Bundle?) {
        val phoneSpData = phoneFromSP
        if (!TextUtils.isEmpty(phoneSpData)) {
            mEtPhone.setText(phoneSpData)
            isEmptyPhone = false
            mIvPhoneDelete.visibility = View.VISIBLE
        }
        val passwordSpData = passwordSP
        mCbRememberPassword.isChecked = mIsSelectRememberPassword
        // The stored password is shown only when remember-password is on; with the box unchecked
        // it stays in storage but the field stays empty.
        if (!TextUtils.isEmpty(passwordSpData) && mIsSelectRememberPassword) {
            mEtPassword.setText(passwordSpData)
            isEmptyPassword = false
            mIvPasswordDelete.visibility = View.VISIBLE
        }
        //当从sp中有取出值，判断更新按钮状态
        if (!isEmptyPhone && !isEmptyPassword) {
            // Sets the same state showLoginBtnBg would give, because the flags above were changed
            // directly without calling it.
            mTvLogin.isEnabled = true
            mTvLogin.setBackgroundResource(R.drawable.login_btn_select_bg)
        }
    }

    override fun addListener() {
        super.addListener()
        mIvPhoneDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the phone also clears the password; each setText fires its watcher,
                // which hides the delete icon and disables the login button.
                mEtPhone.setText("")
                mEtPassword.setText("")
            }
        })
        mIvPasswordDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mEtPassword.setText("")
            }
        })

        mCbRememberPassword.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Writes the stored remember flag as soon as the box changes, before any login
                // happens.
                mIsSelectRememberPassword = isChecked
            }
        })
        mTvForgetPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showToast("此功能后续实现")
            }
        })

        mEtPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Example: deleting the last character leaves s empty, so isEmptyPhone becomes true
            // and the button is disabled even while the password is filled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {

                    isEmptyPhone = false
                    mIvPhoneDelete.visibility = View.VISIBLE
                } else {
                    isEmptyPhone = true
                    mIvPhoneDelete.visibility = View.GONE
                }
                showLoginBtnBg()
            }
        })
        mEtPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    isEmptyPassword = false
                    mIvPasswordDelete.visibility = View.VISIBLE
                } else {
                    isEmptyPassword = true
                    mIvPasswordDelete.visibility = View.GONE
                }
                showLoginBtnBg()
            }
        })
        mTvLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Disabled right after the request so repeat taps are ignored; showLoginResult,
                // showFailed or onKeyDown turn it back on.
                mPresenter.login()
                mTvLogin.isEnabled = false
            }
        })
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        mPresenter.checkNewAppVersion() //检测新版本的app
        mPresenter.requestServerConfigPermission()

    }

    /**
     * 当其他界面返回后，再跳转回LoginActivity时调用
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only an ExhibitionHallBean extra is passed on; any other or missing extra, or a dialog
        // not yet built, leaves everything unchanged.
        val dialogSelectResult = intent.getSerializableExtra(STORE_BEAN_KEY)
        if (dialogSelectResult is ExhibitionHallBean) {
            mBottomDialog?.setSelectResult(dialogSelectResult)
        }
    }

    fun getUserName(): String {
        return mEtPhone.text.toString().trim()
    }

    fun getPassword(): String {
        return mEtPassword.text.toString().trim()
    }

    /**
     * 登录成功
     */
    fun showLoginResult(userBean: UserBean) {
        mTvLogin.isEnabled = true
        // An empty roleType means no permission: the button is re-enabled, a toast is shown and no
        // dialog is built.
        if (TextUtils.isEmpty(userBean.roleType)) {
            ToastUtils.showLong(UIUtil.getString(R.string.account_not_permission))
        } else {
            //参数三 用户信息
            mBottomDialog = CustomBottomDialog(this@LoginActivity, R.style.BottomDialog, userBean)

        }
    }

    /**
     * 是否是最新版本的app
     */
    fun showIsNewVersion(versionBean: VersionBean?) {
        // A null versionBean shows nothing.
        if (versionBean != null) {
            val dialog = CustomSettingDialog(this@LoginActivity)
            dialog.setDialogOnClickListener(object : CustomSettingDialog.DialogOnClickListener {
                override fun onConfigBtn(view: View) {
                    // 重置首次打开应用的标记
                    var firstOpenAppMark: Boolean by Preference("firstOpenApp", false)
                    firstOpenAppMark = false
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    // extend1 is parsed as the URI to open, and whatever app handles ACTION_VIEW
                    // for it receives the intent.
                    intent.data = Uri.parse(versionBean.extend1)
                    startActivity(intent)
                }
            })
            dialog.setContentText("检测到有新版本：${versionBean.itemNo}")
            dialog.show()

        }
    }

    // The single place that turns the two flags into button state: enabled with the select
    // background only when both fields are non-empty, otherwise disabled with the normal
    // background.
    private fun showLoginBtnBg() {
        if (isEmptyPhone || isEmptyPassword) {
            mTvLogin.isEnabled = false
            mTvLogin.setBackgroundResource(R.drawable.login_btn_normal_bg)
        } else {
            mTvLogin.isEnabled = true
            mTvLogin.setBackgroundResource(R.drawable.login_btn_select_bg)
        }
    }

    fun showFailed(msg: String) {
        showToast(msg)
        mTvLogin.isEnabled = true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key press re-enables the login button before normal handling, whatever the key is.
        mTvLogin.isEnabled = true
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * The extra key that onNewIntent reads the ExhibitionHallBean from.
         */
        const val STORE_BEAN_KEY: String = "store_bean_key"

        fun startLoginActivity(cet: Context?) {
            val intent = Intent(cet, LoginActivity::class.java)
            cet?.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter's location work when the screen is destroyed.
        mPresenter.stopLocation()
    }
}
