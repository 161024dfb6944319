/*
 * A bottom login confirmation dialog that shows the signed-in user's name, store and role, lets
 * them switch store, and on confirm saves the user data to preferences and opens the main screen.
 * All setup happens in the constructor, which also shows the dialog, so the context must be a
 * LoginActivity. A store picked elsewhere comes back through setSelectResult, which updates both
 * the shared UserBean and the screen before the user confirms. Two checkboxes hold a mutually
 * exclusive right-or-wrong answer in mIsSelectCheckBoxRight, which decides whether confirming
 * navigates or just closes.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.ExhibitionHallBean
import com.dalronor.BillOfLade.mvp.user.model.bean.UserBean
import com.dalronor.BillOfLade.mvp.user.ui.activity.LoginActivity
import com.dalronor.BillOfLade.mvp.user.ui.activity.SelectStoreActivity
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.NetworkUtil
import com.dalronor.BillOfLade.utils.SPUtil
import com.dalronor.BillOfLade.utils.UIUtil

import java.io.Serializable

class CustomBottomDialog(mContext: Context, themeResId: Int, // 登陆用户信息
        private val mUserBean: UserBean) : Dialog(mContext, themeResId) {

    /********************* 市场名称 */
    private lateinit var tvStoreName: TextView
    private lateinit var tvConfirm: TextView

    /**
     * True means the user agrees the shown role is right; it starts true regardless of the
     * checkboxes' initial state.
     */
    private var mIsSelectCheckBoxRight = true


    init {
        initViews(mContext)
    }

    private fun initViews(context: Context?) {
        val mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_login_authority_confirm, null)
        // 初始化控件
        val tvLoginUserName = mRootView.findViewById<TextView>(ViewIds.tv_market_manager_name)

        // 市场地址
        val llStore = mRootView.findViewById<RelativeLayout>(ViewIds.rl_select_store)
        tvStoreName = mRootView.findViewById(ViewIds.tv_store_name)
        // 角色名称
        val tvRoleName = mRootView.findViewById<TextView>(ViewIds.tv_role_name)
        // 角色确认是否可用
        val tvEnterToJudge = mRootView.findViewById<TextView>(ViewIds.tv_role_confirm_hint)
        // 选择权限是否确认弹框
        val cbSelectRight = mRootView.findViewById<CheckBox>(ViewIds.cb_select_right)
        val cbSelectError = mRootView.findViewById<CheckBox>(ViewIds.cb_select_error)
        // 确认按钮
        tvConfirm = mRootView.findViewById(ViewIds.tv_confirm)

        /*****************   设置用户信息 */
        tvLoginUserName.text = mUserBean.name

        // Confirm is enabled only when the user already has both a store name and a store code;
        // otherwise it stays disabled until a store is picked or the role check below enables it.
        if (!TextUtils.isEmpty(mUserBean.storeName) && !TextUtils.isEmpty(mUserBean.storeCode)) {
            tvStoreName.text = mUserBean.storeName
            tvConfirm.setBackgroundResource(R.drawable.drawable_btn_next_bg)
            tvConfirm.isEnabled = true
        } else {
            tvStoreName.text = "请选择展厅"
            tvConfirm.isEnabled = false
            tvConfirm.setBackgroundColor(Color.parseColor("#E7E7E7"))
        }

        /*****************   市场切换发生拦截 */
        llStore.setOnClickListener {
            // The whole UserBean is passed to the store picker, and the cast means this row works
            // only when the dialog was built with a LoginActivity.
            val intent = Intent(context, SelectStoreActivity::class.java)
            intent.putExtra("USER_BEAN_KEY", mUserBean as Serializable)
            intent.putExtra("FROM", "LoginActivity")
            (context as LoginActivity).forward(intent)
        /*************           跳转到选择展厅界面 */
        }

        /******************   通过是否视为经销商监控展示什么样的UI     */
        val isPresellRole = mUserBean.resourceList
        // Every entry before the first 101 applies the same direct-user rule, and reaching 101
        // stops the loop. Example: [101] changes nothing, [050, 101] applies the rule once, and a
        // list without 101 applies it for each entry with the same result. A non-direct user loses
        // the store row and gets confirm enabled even with no store.
        if (isPresellRole != null && !isPresellRole.isEmpty()) {
            for (s in isPresellRole) {
                if (s == "101") {
                    break
                }

                if (s != "101") {
                    if (mUserBean.ifdirect == "1") {
                        llStore.visibility = View.VISIBLE
                    } else {
                        llStore.visibility = View.GONE
                        tvConfirm.setBackgroundResource(R.drawable.drawable_btn_next_bg)
                        tvConfirm.isEnabled = true
                    }
                }
            }
        }

        /******************   动态获取用户角色    */
        tvRoleName.text = mUserBean.roleName
        // roleName must be non-null here, since !! throws otherwise.
        tvEnterToJudge.text = mUserBean.roleName!! + "是否有误"

        /*****************   点击事件监听 */
        tvConfirm.setOnClickListener {
            saveUserDataToShare(context)
        }

        /******************   实时拦截用户操作 */
        cbSelectRight.setOnCheckedChangeListener { buttonView, isChecked ->
            cbSelectError.isChecked = !isChecked
            // Each box sets the other to the opposite state; the second callback then agrees with
            // this one, so the flag ends equal to the right box.
            mIsSelectCheckBoxRight = isChecked
        }
        cbSelectError.setOnCheckedChangeListener { buttonView, isChecked ->
            cbSelectRight.isChecked = !isChecked
            mIsSelectCheckBoxRight = !isChecked
        }
        setContentView(mRootView)
        val layoutParams = mRootView.layoutParams
        // Width is set after setContentView, which gives the root view its layout params.
        layoutParams.width = UIUtil.getDisplayWidth(context)
        mRootView.layoutParams = layoutParams
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.BottomDialog_Animation)

        // The dialog shows itself only while the hosting activity is not finishing; the cast
        // requires an Activity context.
        if (!(context as Activity).isFinishing) {
            show()
        }

    }

    /**
     * Without a network only a toast appears and the dialog stays open. Otherwise all fields are
     * saved before the answer is checked, so they are stored even when the user marks the role as
     * wrong and the dialog only closes.
     */
    private fun saveUserDataToShare(context: Context?) {
        // 1、判断网络可用
        if (NetworkUtil.isNetworkAvailable(context)) {
            SPUtil.putBoolean(context, "firstLoginSelectStore", true)
            SPUtil.putString(context, "applyUserId", mUserBean.id)
            SPUtil.putString(context, "userNameKey", mUserBean.username)
            SPUtil.putString(context, "store_code_key", mUserBean.storeCode)
            SPUtil.putString(context, "store_code_name", mUserBean.storeName)
            SPUtil.putString(context, "providers_code_key", mUserBean.providersCode)
            SPUtil.putString(context, "providers_name_key", mUserBean.providersName)
            SPUtil.putString(context, "user_role_type_key", mUserBean.roleType)
            SPUtil.putString(context, "user_role_name_key", mUserBean.roleName)
            SPUtil.putString(context, "user_org_id_key", mUserBean.orgId)
            SPUtil.putString(context, "is_direct_user_key", mUserBean.ifdirect)
            SPUtil.putString(context, "business_scope", mUserBean.businessScope)
            val roleList = mUserBean.resourceList
            // The role list is stored as JSON, or null when the user has none.
            SPUtil.putString(context, "user_role_type_list_ley", if (roleList != null) GsonUtil.toJson(roleList) else null)
            // 确认无误才进入首页，否则关闭弹框
            if (isShowing && mIsSelectCheckBoxRight) {
                (context as LoginActivity).forwardAndFinish(MainActivity::class.java!!)
                dismiss()
            } else {
                // When the dialog closes without navigating, the flag returns to true, though the
                // checkboxes keep their state.
                mIsSelectCheckBoxRight = true
                dismiss()
            }

        } else {
            ToastUtils.showShort(R.string.error_network_error_tip)
        }
    }

    /*****************     更新展厅的字段信息，重新回充 */
    fun setSelectResult(userBean: ExhibitionHallBean) {
        // Copying into mUserBean makes a later confirm save the newly chosen store and provider.
        mUserBean.storeCode = userBean.storeCode
        mUserBean.storeName = userBean.storeName
        mUserBean.providersCode = userBean.providersCode
        mUserBean.providersName = userBean.providersName
        tvStoreName.text = userBean.storeName
        tvConfirm.isEnabled = true
        tvConfirm.setBackgroundResource(R.drawable.drawable_btn_next_bg)
    }
}
