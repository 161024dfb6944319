/*
 * Lists exhibition halls fetched through SelectStorePresenter and saves the one the user picks.
 * processLogic reads the UserBean and the optional "FROM" extra, then requests the list;
 * pull-to-refresh and the retry button request it again. Tapping an item stores it in mHallBean
 * and sends its storeCode to the presenter for saving. saveStoreSuccess then either forwards to
 * LoginActivity with the hall, when FROM is non-empty, or writes the hall's codes and names to
 * preferences and closes. setStoreListData, saveStoreSuccess and getUserBean are the public entry
 * points that results and the presenter use.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.ExhibitionHallBean
import com.dalronor.BillOfLade.mvp.user.model.bean.UserBean
import com.dalronor.BillOfLade.mvp.user.presenter.SelectStorePresenter
import com.dalronor.BillOfLade.mvp.user.ui.adapter.SelectStoreAdapter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.customer.ItemDecorationX
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_select_store.*

/**
 * description : 选择展厅界面
 */
class SelectStoreActivity : MvpActivity<SelectStorePresenter>() {

    // The adapter is created with the activity, so initView can attach it and addListener can
    // register its click handler.
    private var mAdapter: SelectStoreAdapter = SelectStoreAdapter()
    private var mUserBean: UserBean? = null
    // This holds the hall chosen on the last tap, which saveStoreSuccess reads after the save
    // completes.
    private var mHallBean: ExhibitionHallBean? = null
    // A non-empty value sends saveStoreSuccess down the login branch instead of the preferences
    // branch.
    private var mFrom: String? = null

    override fun getP(): SelectStorePresenter {
        return SelectStorePresenter().apply {
            // Handing this activity to the presenter lets it reach the public methods below.
            this.setView(this@SelectStoreActivity)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        tvTitleText.text = "选择展厅"
        tvCommonRightText.setText(R.string.cancel)
        tvCommonRightText.setTextColor(UIUtil.getColor(R.color.login_btn_color))
        tvCommonRightText.visibility = View.VISIBLE

        mRecyclerView.addItemDecoration(ItemDecorationX())
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
    }

    override fun addListener() {
        super.addListener()

        rlTitleBackLayout.setOnClickListener { finish() }

        /**
         * 取消
         */
        tvCommonRightText.setOnClickListener {

            finish()
        }

        mRefreshLayout.setOnRefreshListener {
            mPresenter.queryStoreList()
        }

        multipleStatusView.setOnRetryClickListener { mPresenter.queryStoreList() }


        mAdapter.setOnItemClickListener { adapter, view, position ->

            mHallBean = mAdapter.getItem(position)

            // Only the store code goes to the presenter; the whole bean stays in mHallBean for
            // saveStoreSuccess.
            mPresenter.saveStoreStatus(mHallBean!!.storeCode)
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)

        val userBean = intent.getSerializableExtra("USER_BEAN_KEY")
        // The launcher must supply "USER_BEAN_KEY"; a null extra cannot be cast to the non-null
        // UserBean and throws here.
        mUserBean = userBean as UserBean

        mFrom = intent.getStringExtra("FROM")

        mPresenter.queryStoreList()
    }

    override fun <VT : Any> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        // This wraps mRefreshLayout in a transformer the base class can apply to observables.
        return SmartRefreshTransformer(mRefreshLayout)
    }

    override fun <VT : Any> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // The same approach is used for multipleStatusView, which handles loading, error and retry
        // states.
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_store
    }

    /**
     * 填充展厅的数据
     */
    fun setStoreListData(hallBeans: List<ExhibitionHallBean>) {

        // The spinner stops and the content view is shown on every delivery, so a first load and a
        // pull refresh both end in the list state.
        mRefreshLayout.finishRefresh()
        multipleStatusView.showContent()
        mAdapter.setNewData(hallBeans)

    }

    /**
     * 保存展厅状态成功
     */
    fun saveStoreSuccess() {

        val loginIntent = Intent(this, LoginActivity::class.java)
        loginIntent.putExtra("store_bean_key", mHallBean)
        // For example, FROM = "login" forwards with the hall and closes this screen; FROM null or
        // "" takes the preferences branch instead.
        if (!TextUtils.isEmpty(mFrom)) {
            forwardAndFinish(loginIntent)
        } else {
            //设置展厅的信息
            var storeCode: String by Preference("store_code_key", "")
            storeCode = mHallBean?.storeCode!!
            var storeName: String by Preference("store_code_name", "")
            storeName = mHallBean?.storeName!!
            var providersCode: String by Preference("providers_code_key", "")
            providersCode = mHallBean?.providersCode!!
            var providersName: String by Preference("providers_name_key", "")
            providersName = mHallBean?.providersName!!
            finish()
        }

    }

    // This throws if it is called before processLogic has set mUserBean.
    fun getUserBean() = mUserBean!!
}
