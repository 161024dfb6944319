package com.dalronor.BillOfLade.mvp.main.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.mvp.base.MvpFragment
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CarBrandActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ContractManagerActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.FinancialCalculatorActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.PreliminaryManagerActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductDetailActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.WhetherBindingCompanyActivity
import com.dalronor.BillOfLade.mvp.main.model.bean.BannerBean
import com.dalronor.BillOfLade.mvp.main.presenter.HomePresenter
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.main.ui.adapter.HomeBannerAdapter
import com.dalronor.BillOfLade.mvp.main.ui.adapter.ProductHotAdapter
import com.dalronor.BillOfLade.mvp.ocr.activity.BFCElectronicSignActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.CreatePreliminaryAsMasterActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SecondRejectionVerifyActivity
import com.dalronor.BillOfLade.mvp.push.activity.AllMessageActivity
import com.dalronor.BillOfLade.ui.web_activity.CarAssessActivity
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import java.io.Serializable

class HomeFragment : MvpFragment<HomePresenter>() {

    companion object {
        const val HOME_FRAGMENT = "HomeFragment"
    }

    private var bannerList: ArrayList<BannerBean> = arrayListOf()

    /**
     * The adapter is built at field init, before any view exists, so it starts empty. Content
     * arrives through showBannerData.
     */
    private val mBannerAdapter = HomeBannerAdapter(bannerList)

    private val mHotProductAdapter = ProductHotAdapter()

    override fun getP(): HomePresenter {
        return HomePresenter().apply {
            setView(this@HomeFragment)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // Each slide stays 5000 ms, which is 5 s. start() is only called in showBannerData, once
        // data has arrived.
        requireView().findViewById<Banner<BannerBean, HomeBannerAdapter>>(R.id.mBanner).apply {
            setAdapter(mBannerAdapter)
            setLoopTime(5000L)
            setIndicator(CircleIndicator(activity))
            setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        }

        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewProduct).apply {
            // Nested scrolling is off so the two-column grid does not scroll separately from its
            // parent.
            isNestedScrollingEnabled = false
            adapter = mHotProductAdapter
            layoutManager = GridLayoutManager(activity, 2)
            itemAnimator = DefaultItemAnimator()
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        mPresenter.getBannerList()
        mPresenter.getHotProductLst()
        mPresenter.setJPushTag() //设置极光推送tag
        mPresenter.updateContacts() //更新通讯录
        getUnreadMsgCount() //获取未读消息数
        showRoleLayout()
    }

    private fun showRoleLayout() {
        // These keys must match the stored keys exactly, spelling included. With nothing stored,
        // each value defaults to an empty string and no extra entries are shown.
        val mUserRoleType: String by Preference("user_role_type_list_ley", "")
        val directMarketUser: String by Preference("is_direct_user_key", "")

        // 角色列表包含 "104" 时显示新车报单和估值入口
        if (mUserRoleType.contains("104")) {
            requireView().findViewById<LinearLayout>(R.id.mLlNewApplyAndValuation).isVisible = true
        }

        val roleType: String by Preference("user_role_type_key", "")
        // A direct-market flag of "1" or a role of exactly "101" is enough. This method only turns
        // entries on and never hides them.
        if (directMarketUser == "1" || roleType == "101") {
            requireView().findViewById<LinearLayout>(R.id.mLlSecondRejectionVerify).isVisible = true
            requireView().findViewById<LinearLayout>(R.id.llPersonalPreliminaryApproval).isVisible = true
            requireView().findViewById<LinearLayout>(R.id.llNewApplyForCompany).isVisible = true
        }
    }

    private fun getUnreadMsgCount() {
        mPresenter.getUnreadMsg() //获取未读消息数
    }

    override fun addListener() {
        super.addListener()
        // Only banners and hot products reload here. Both success callbacks call finishRefresh, so
        // whichever returns first stops the spinner.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener {
            mPresenter.getBannerList()
            mPresenter.getHotProductLst()
        }

        mBannerAdapter.setOnBannerListener { data, _ ->
            data ?: return@setOnBannerListener
            if (data is BannerBean) {
                // Type 0 switches the host to fragment 1 and then asks the listener for index 3.
                // With no listener set, only the switch happens.
                if (data.viewType == 0) { //跳转产品
                    (activity as MainActivity).switchFragment(1)
                    mOnShowAssignFragmentListener?.showAssignFragmentIndex(3)
                } else {
                    // Other banner types open the product detail only when productId is non-empty.
                    // Otherwise the click does nothing.
                    if (!TextUtils.isEmpty(data.productId)) {
                        val clickBean = ProductChildBean().apply {
                            productId = data.productId
                        }
                        val intent = Intent(activity, ProductDetailActivity::class.java).apply {
                            // Banner clicks and hot product clicks use the same extra key.
                            putExtra("product_detail_key", clickBean as Serializable)
                        }
                        forward(intent)
                    }
                }
            }
        }

        mHotProductAdapter.setOnItemChildClickListener { adapter, _, position ->
            val clickBean = adapter.data[position] as ProductChildBean
            val intent = Intent(activity, ProductDetailActivity::class.java).apply {
                putExtra("product_detail_key", clickBean as Serializable)
            }
            forward(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.rlMainNotificationLayout).setOnClickListener {
            AllMessageActivity.startAllMessageActivity(activity as Context)
        }

        requireView().findViewById<LinearLayout>(R.id.llPersonalPreliminaryApproval).setOnClickListener {
            forward(CreatePreliminaryAsMasterActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.llNewApplyForCompany).setOnClickListener {
            forward(WhetherBindingCompanyActivity::class.java)
        }
        requireView().findViewById<LinearLayout>(R.id.llPreliminaryManager).setOnClickListener {
            forward(PreliminaryManagerActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.llContractManager).setOnClickListener {
            forward(ContractManagerActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.mLlSecondRejectionVerify).setOnClickListener {
            forward(SecondRejectionVerifyActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.llFinancialCalculator).setOnClickListener {
            forward(FinancialCalculatorActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.llCarModelLibrary).setOnClickListener {
            val loanBean = LoanInfoBean().apply {
                // The bean carries this fragment's tag as its activityType.
                activityType = HOME_FRAGMENT
            }
            val intent = Intent(activity, CarBrandActivity::class.java).apply {
                putExtra("get_loan_bean_key", loanBean as Serializable)
            }
            forward(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.llCardAssess).setOnClickListener {
            val title: String = UIUtil.getString(R.string.home_card_assess)
            val url = "https://m.che300.com/partner-id-placeholder"

            CarAssessActivity.startCarAssessActivity(activity, title, url)
        }
        requireView().findViewById<LinearLayout>(R.id.llElectronicSigning).setOnClickListener {
            forward(BFCElectronicSignActivity::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.rlShowMoreProduct).setOnClickListener(ShowMoreProductClickListener)
    }

    // 点击"更多产品"时不做任何处理
    private object ShowMoreProductClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

    fun showBannerData(bannerList: MutableList<BannerBean>) {
        // The banner and product callbacks each end the shared pull-to-refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
        mBannerAdapter.updateData(bannerList)
        requireView().findViewById<Banner<BannerBean, HomeBannerAdapter>>(R.id.mBanner)
            .setBackgroundColor(UIUtil.getColor(R.color.color_common_white))
        requireView().findViewById<Banner<BannerBean, HomeBannerAdapter>>(R.id.mBanner).start()
    }

    fun queryHotProductSuccess(hotProductList: MutableList<ProductChildBean>) {
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
        // This replaces the whole list rather than appending.
        mHotProductAdapter.setNewData(hotProductList)
    }

    fun showMsgCount(isShowCountView: Boolean) {
        if (isShowCountView) {
            requireView().findViewById<TextView>(R.id.mTvNotifyCount).isVisible = true
        } else {
            requireView().findViewById<TextView>(R.id.mTvNotifyCount).isVisible = false
        }
    }

    /**
     * The unread count is refetched on every start. onHiddenChanged covers show/hide switches,
     * which do not trigger onStart.
     */
    override fun onStart() {
        super.onStart()
        getUnreadMsgCount()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getUnreadMsgCount()
        }
    }

    interface OnShowAssignFragmentListener {
        fun showAssignFragmentIndex(index: Int)
    }

    /**
     * This is set by the host. It is only used when a type 0 banner is tapped.
     */
    var mOnShowAssignFragmentListener: OnShowAssignFragmentListener? = null
}
