/*
 * Runs the change-password screen. Each of the three password fields is masked and limited to 12
 * characters, and the confirm button passes the request to ModifyPasswordPresenter. When
 * modifyPasswordSuccess is called, the app clears the push tags and alias and blanks the stored
 * MD5Password. It then cancels network requests, closes every activity and opens LoginActivity.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

import cn.jpush.android.api.JPushInterface

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppManager
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.user.presenter.ModifyPasswordPresenter
import com.dalronor.BillOfLade.utils.SPUtil
import com.dalronor.BillOfLade.utils.UIUtil
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_modify_password.*

class ModifyPasswordActivity : MvpActivity<ModifyPasswordPresenter>() {
    override fun getP(): ModifyPasswordPresenter {
        val presenter: ModifyPasswordPresenter = ModifyPasswordPresenter()
        presenter.setView(this)
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.modify_password)
        // The same limit and masking are applied to the current, new and confirm fields.
        setInputType(mSlvPassword.etRightText)
        setInputType(mSlvNewPassword.etRightText)
        setInputType(mSlvConfigPassword.etRightText)
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                backward()
            }
        })
        tv_config_modify.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The input is read and checked by the presenter; this click only triggers it.
                mPresenter.postModifyPassword()
            }
        })
    }

    private fun setInputType(et: EditText) {
        et.filters = UIUtil.inputFiltersTextLength(12)
        et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        et.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    fun modifyPasswordSuccess() {
        startLoginActivity()
    }

    private fun startLoginActivity() {
        // Push tags and alias are removed, so the device no longer carries the old account's push
        // identity.
        JPushInterface.cleanTags(this,10001)
        JPushInterface.deleteAlias(this,10002)
        // Blanks the key LoginActivity reads, so the login screen opens without the old password
        // filled in.
        SPUtil.putString(this,"MD5Password", "")
        //停止所有网络请求
        OkGo.getInstance().cancelAll()
        //关闭所有的activity
        AppManager.getAppManager().finishAllActivity()
        // The login screen is started after all activities are finished, so it becomes the only
        // screen; finish() then also ends this one.
        LoginActivity.startLoginActivity(this)
        finish()
    }
}
