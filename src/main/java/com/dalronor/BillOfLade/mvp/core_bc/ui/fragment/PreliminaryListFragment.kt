/*
 * Shows a paged list of preliminary-review records in a RecyclerView, wrapped in a pull-to-refresh
 * layout and a multi-state status view. The presenter fetches each page and hands it back through
 * updateUI. On page 1, updateUI replaces the adapter data; on later pages it appends.
 * recordLoadCount then advances the page and stores the running totals that decide whether
 * load-more asks for another page. Every request sends the customer type taken from the "title"
 * argument, so the fragment has to be created through getInstance.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.PreliminaryListBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.mvp.base.MvpFragment
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CreateCompanyContractActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.CreatePersonContractActivity
import com.dalronor.BillOfLade.mvp.main.presenter.PreliminaryPresenter
import com.dalronor.BillOfLade.mvp.main.ui.adapter.PreliminaryListAdapter
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.customer.ItemDecorationX
import com.dalronor.BillOfLade.ui.web_activity.CarAssessActivity
import com.classic.common.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

/**
 * 描述：初审列表
 */
class PreliminaryListFragment : MvpFragment<PreliminaryPresenter>() {
    /**
     * Number of rows the adapter held after the last successful load. Compared against
     * mTotalCounter to decide whether more pages exist.
     */
    private var mCurrentCounter = 0
    /**
     * Server-reported total row count. It stays 0 until a non-empty page arrives.
     */
    private var mTotalCounter = 0
    /**
     * Next page number to request. It starts at 1, and updateUI treats page 1 as a replace rather
     * than an append.
     */
    private var mCurrentPage = 1

    private val mPreliminaryLisAdapter = PreliminaryListAdapter()

    /**
     * Must run after the adapter is updated so that itemCount already includes the new rows.
     * Example: a first page of 10 rows with totalsCount 25 sets the page to 2 and the counter to
     * 10, and load-more keeps fetching until the counter reaches 25 after page 3.
     */
    private fun recordLoadCount(result: PreliminaryListBean) {
        mTotalCounter = result.totalsCount
        mCurrentPage++
        mCurrentCounter = mPreliminaryLisAdapter.itemCount
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_layout
    }

    override fun getP(): PreliminaryPresenter {
        val mPresenter = PreliminaryPresenter()
        mPresenter.setView(this)
        return mPresenter
    }

    override fun initView(
        savedInstanceState: Bundle?,
        view: View
    ) {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .adapter = mPreliminaryLisAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .layoutManager = LinearLayoutManager(
            activity
        )
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .addItemDecoration(
                ItemDecorationX()
            )
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshListener { refreshData() }
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnLoadMoreListener {
                // Only request another page while fewer rows are loaded than the server total.
                if (mCurrentCounter < mTotalCounter) {
                    mPresenter.getMorePreliminaryListData(
                        mCurrentPage, PAGE_SIZE,
                        customerType
                    )
                } else {
                    // No request is made here, so the load-more footer has to be finished by hand.
                    ToastUtils.showShort("没有更多数据了")
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                        .finishLoadMore()
                }
            }
        requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)
            .setOnRetryClickListener {
                // Retry reuses mCurrentPage. After a failed first load it is still 1, because
                // recordLoadCount only runs on successful data.
                mPresenter.getFirstPreliminaryListData(
                    mCurrentPage,
                    PAGE_SIZE,
                    customerType
                )
            }
    }

    override fun addListener() {
        super.addListener()
        // A row tap appends the row's auditno to the detail URL base and opens it in
        // CarAssessActivity.
        mPreliminaryLisAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as PreliminaryResultBean
            val auditno = item.auditno
            val url = UrlContent.AUDIT_MSG_DETAIL + auditno
            CarAssessActivity.startCarAssessActivity(activity, "预审批详情", url)
        }

        mPreliminaryLisAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_continue_apply) {
                val item = adapter.getItem(position) as PreliminaryResultBean
                // This local shadows the fragment's customerType property. It is the row's own
                // type, not the list's title argument.
                val customerType = item.customerType
                val auditno = item.auditno

                // "05" marks a company customer; everything else goes to the personal flow
                if (TextUtils.isEmpty(customerType).not() && customerType == "05") {
                    startCreateCompanyApplyActivity(item)
                } else {
                    CreatePersonContractActivity.startCreateAllFieldsApplyActivity(activity, auditno)
                }
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Initial load with mCurrentPage at 1, so updateUI will replace the adapter contents.
        mPresenter.getFirstPreliminaryListData(
            mCurrentPage,
            PAGE_SIZE,
            customerType
        )
    }

    /**
     * Gives the presenter's Rx chains a transformer bound to this fragment's refresh layout.
     */
    override fun <T : Any?> getSmartRefreshTransformer(): ObservableTransformer<T, T> {
        return SmartRefreshTransformer(requireView().findViewById(R.id.mRefreshLayout))
    }

    /**
     * Same idea for the status view, so the presenter's streams can switch its loading and error
     * states.
     */
    override fun <T : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<T, T> {
        return MultipleStatusViewTransformer(
            requireView().findViewById(R.id.multipleStatusView)
        )
    }

    /**
     * Always shows content and ends the refresh animation before looking at the data. A null
     * result leaves the list and counters untouched.
     */
    fun updateUI(preliminaryListBean: PreliminaryListBean) {
        requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)
            .showContent()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .finishRefresh()

        val data = preliminaryListBean.result
        data?.let {
            if (mCurrentPage == 1) {
                // An empty first page shows the empty state without recording counts.
                // mTotalCounter therefore stays 0, and a later load-more only shows the
                // no-more-data toast.
                if (data.isEmpty()) {
                    requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)
                        .showEmpty()
                } else {
                    mPreliminaryLisAdapter.setNewData(data)
                    recordLoadCount(preliminaryListBean)
                }
            } else {
                // Later pages are appended to the rows already shown.
                mPreliminaryLisAdapter.addData(data)
                recordLoadCount(preliminaryListBean)
            }
        }
    }

    private fun startCreateCompanyApplyActivity(item: PreliminaryResultBean) {
        // Copies the row into the company-apply bean. The row's manager name and id become the
        // salesman fields.
        val companyApplyBean = CompanyApplyBean().apply {
            applyId = item.applyId
            auditno = item.auditno
            salesManName = item.managername
            salesManNo = item.manageuserid
            isAnchored = item.isAnchored
            customertype = item.customerType
            certid = item.agreeSocialcreditCode
        }

        // The bean travels as a Serializable extra under this key.
        val bundle = Bundle().apply { putSerializable("company_apply_bean_key", companyApplyBean) }
        forward(Intent(activity, CreateCompanyContractActivity::class.java).apply { putExtras(bundle) })
    }

    /**
     * Throws a NullPointerException if the fragment was built without a "title" argument.
     */
    private val customerType: String
        get() {
            val title = arguments?.getString("title")
            return title!!
        }

    /**
     * Resets all counters so the response is treated as page 1 and replaces the list. The request
     * itself goes through getMorePreliminaryListData.
     */
    fun refreshData() {
        mCurrentCounter = 0
        mTotalCounter = 0
        mCurrentPage = 1
        mPresenter.getMorePreliminaryListData(mCurrentPage, PAGE_SIZE, customerType)
    }

    companion object {
        /**
         * Rows requested per page, for both the first load and load-more.
         */
        const val PAGE_SIZE = 10

        /**
         * Stores the title, which every request later reads back as the customer type.
         */
        fun getInstance(title: String): PreliminaryListFragment {
            val sf = PreliminaryListFragment()
            val b = Bundle()
            b.putString("title", title)
            sf.arguments = b
            return sf
        }
    }
}
