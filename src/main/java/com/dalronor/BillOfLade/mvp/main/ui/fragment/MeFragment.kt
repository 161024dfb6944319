package com.dalronor.BillOfLade.mvp.main.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.QdbApplicationLike
import com.dalronor.BillOfLade.mvp.base.MvpFragment
import com.dalronor.BillOfLade.mvp.main.presenter.MePresenter
import com.dalronor.BillOfLade.mvp.main.ui.activity.AboutQdbActivity
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.push.activity.AllMessageActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.UserBean
import com.dalronor.BillOfLade.mvp.user.ui.activity.FeedbackActivity
import com.dalronor.BillOfLade.mvp.user.ui.activity.ModifyPasswordActivity
import com.dalronor.BillOfLade.mvp.user.ui.activity.PersonalDataActivity
import com.dalronor.BillOfLade.mvp.user.ui.activity.SelectStoreActivity
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.ui.web_activity.CommonProblemActivity
import com.dalronor.BillOfLade.utils.CleanCacheUtil
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.fragment_me.*
import java.io.Serializable

class MeFragment : MvpFragment<MePresenter>() {

    private var mUserBean: UserBean? = null

    override fun getP(): MePresenter {
        return MePresenter().apply {
            setView(this@MeFragment)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        showPerformanceLayout()
    }

    override fun onStart() {
        super.onStart()
        mPresenter.getUnreadMsg()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            mPresenter.getUnreadMsg()
    }

    override fun onResume() {
        super.onResume()
        val storeName: String by Preference("store_code_name", "")
        mOlvChangeStore.setRightText(storeName)
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        mPresenter.getUserInfo()
        mPresenter.getUnreadMsg()
    }

    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(mRefreshLayout)
    }

    override fun addListener() {
        super.addListener()
        mPullScrollView.setOnRefreshListener {
            mPresenter.getUserInfo()
        }
        rlNotificationCount.setOnClickListener {
            AllMessageActivity.startAllMessageActivity(activity as Context)
        }
        llUserInfoLayout.setOnClickListener {
            PersonalDataActivity.startPersonalDataActivity(activity, mUserBean)
        }
        llFamiliarProblem.setOnClickListener {
            CommonProblemActivity.startCommonProblemActivity(activity, 1)
        }
        llFeedback.setOnClickListener {
            FeedbackActivity.startFeedbackActivity(activity, mUserBean)
        }
        olvAboutApp.setOnClickListener { forward(AboutQdbActivity::class.java) }
        olvModifyPassword.setOnClickListener { (activity as MainActivity).forward(ModifyPasswordActivity::class.java) }
        mOlvChangeStore.setOnClickListener {
            if (mUserBean != null) {
                val intent = Intent(activity, SelectStoreActivity::class.java)
                intent.putExtra(USER_BEAN_KEY, mUserBean as Serializable?)
                (activity as MainActivity).forward(intent)
            }
        }
        llCleanCache.setOnClickListener {
            CustomHintDialog(activity, R.style.CustomHintDialog, UIUtil.getString(R.string.settings_config_clean_cache_file), CustomHintDialog.OnCloseListener { dialog, confirm ->
                if (confirm) {
                    dialog.dismiss()
                    (activity as MainActivity).showLoadingDialog()
                    val handler = Handler()
                    handler.postDelayed({
                        CleanCacheUtil.clearAllCache(QdbApplicationLike.getInstance())
                        (activity as MainActivity).hideLoadingDialog()
                        ToastUtils.showShort(R.string.clean_cache_complete)
                    }, 500)
                }
            }).setTitle(UIUtil.getString(R.string.me_clean_cache)).show()
        }
        changeRunSetting()
    }

    private fun changeRunSetting() {
        // Runtime type preference; not read or changed here
        var appRuntimeType by Preference("runtime_type_key", 0)
    }

    private fun showPerformanceLayout() {
        mOlvChangeStore.init("切换展厅")
        val mStoreName by Preference("store_code_name", "")
        mOlvChangeStore.setRightText(mStoreName)
        val roleName by Preference("user_role_name_key", "")
        mTvUserRole.text = roleName
        val roleType by Preference("user_role_type_key", "")
        // Direct-market users can also change store
        val directMarketUser by Preference("is_direct_user_key", "")
        if (directMarketUser == "1" || roleType == "101") {
            mOlvChangeStore.visibility = View.VISIBLE
        }
    }

    fun showUserInfo(userBean: UserBean) {
        mUserBean = userBean
        mPullScrollView.finishRefresh()
        if (!TextUtils.isEmpty(userBean.name))
            mTvUserName.text = userBean.name
        if (!TextUtils.isEmpty(userBean.username))
            mTvUserPhone.text = StringUtils.getGoneCenterNumPhone(userBean.username)
    }

    /**
     * 根据是否有未读消息显示或隐藏红点
     */
    fun showMsgCount(isShowCountView: Boolean, count: String) {
        if (isShowCountView)
            mTvNotifyCount.visibility = View.VISIBLE
        else
            mTvNotifyCount.visibility = View.GONE
    }

    companion object {
        const val PERSONAL_DATA_REQUEST_CODE = 10
        const val PERSONAL_DATA_KEY = "personalDataKey"
        const val USER_BEAN_KEY = "USER_BEAN_KEY"
    }
}
