/*
 * Lists PreliminaryResultBean items in a RecyclerView with pull-to-refresh, load-more and a retry
 * status view, and opens an audit detail web page when an item is tapped. PreliminaryMsgPresenter
 * issues the requests, and each page it passes to updateUI is either swapped into the adapter or
 * appended to it. Shared counters carry the paging. The refresh listener clears them, load-more
 * checks the loaded count against the server total, and recordLoadCount moves to the next page
 * after each stored result.
 */
package com.dalronor.BillOfLade.mvp.push.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.PageListDataBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.PreliminaryResultBean
import com.dalronor.BillOfLade.mvp.push.adapter.PreliminaryNotifyAdapter
import com.dalronor.BillOfLade.mvp.push.presenter.PreliminaryMsgPresenter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.customer.ItemDecorationX
import com.dalronor.BillOfLade.ui.web_activity.CarAssessActivity

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.commit_recycle_view.*

class PreliminaryMsgActivity : MvpActivity<PreliminaryMsgPresenter>() {

    companion object {
        /**
         * Starts the screen with request code 22, so the caller can tell its result apart in
         * onActivityResult.
         */
        fun startPreliminaryMsgActivity(cex: Activity) {
            val intent = Intent(cex, PreliminaryMsgActivity::class.java)
            cex.startActivityForResult(intent, 22)
        }
    }

    // Server total taken from the latest stored page; it is 0 before any data arrives, so
    // load-more is refused.
    private var mTotalCounter = 0
    private var mCurrentCounter = 0
    // A value of 1 makes updateUI treat the next reply as a fresh list; every non-empty result
    // then raises it by one.
    var mCurrentPage = 1

    private val mPreliminaryAdapter = PreliminaryNotifyAdapter()

    override fun initView(savedInstanceState: Bundle?) {

        tvTitleText.setText(R.string.system_preliminary_text)

        mRecyclerView.run {
            adapter = mPreliminaryAdapter
            layoutManager = LinearLayoutManager(this@PreliminaryMsgActivity)
            itemAnimator = DefaultItemAnimator()
        }

        // Adds an ItemDecorationX between rows, with no color or size passed.
        mRecyclerView.addItemDecoration(ItemDecorationX())

        smartRefreshLayout.setOnRefreshListener {
            // Clearing the counters first means the refresh reply lands on page 1 and replaces the
            // list instead of growing it.
            mCurrentCounter = 0
            mTotalCounter = 0
            mCurrentPage = 1
            mPresenter.refreshLoadPreliminaryList()
        }

        smartRefreshLayout.setOnLoadMoreListener {
            // Example: with a total of 12, loaded counts of 10 and then 12 give one more request
            // and then the toast, with the footer closed here since nothing else would close it.
            if (mCurrentCounter < mTotalCounter) {
                mPresenter.refreshLoadPreliminaryList()
            } else {
                ToastUtils.showShort("没有更多数据了")
                smartRefreshLayout.finishLoadMore()
            }

        }

        multipleStatusView.setOnRetryClickListener {
            mPresenter.firstLoadPreliminaryList()
        }

    }

    override fun processLogic(savedInstanceState: Bundle?) {
        mPresenter.firstLoadPreliminaryList()
        // Issued after the first list request, in that order.
        getMPresenter().updateUnreadMsgStatus()
    }

    override fun addListener() {
        super.addListener()
        toolbar.setNavigationOnClickListener {
            backward()
        }


        // The let skips the tap when no item is found at that position. Otherwise the URL is
        // AUDIT_MSG_DETAIL followed by the item's auditno.
        mPreliminaryAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mPreliminaryAdapter.getItem(position) as PreliminaryResultBean?
            item?.let {
                val url = UrlContent.AUDIT_MSG_DETAIL + item.auditno

                CarAssessActivity.startCarAssessActivity(this@PreliminaryMsgActivity, "预审批详情", url)
            }
        }
    }

    override fun getLayoutId() = R.layout.commit_recycle_view

    override fun getP() = PreliminaryMsgPresenter().apply { setView(this@PreliminaryMsgActivity) }

    override fun <VT : Any> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefreshLayout)
    }

    override fun <VT : Any> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    fun <VT : Any> getRefreshTransformer(isMultipleStatusViewRefresh: Boolean): ObservableTransformer<VT, VT> {
        // The flag picks the status-view transformer when true and the refresh-layout transformer
        // when false.
        return if (isMultipleStatusViewRefresh) getMultipleStatusViewTransformer() else getSmartRefreshTransformer()
    }

    fun updateUI(data: PageListDataBean<PreliminaryResultBean>) {
        // Stops the refresh spinner before the early return, so a null result still ends the
        // refresh.
        smartRefreshLayout.finishRefresh()
        data.let {
            if (it.result == null) {
                return
            }
            if (mCurrentPage == 1) {
                // An empty first page switches to the empty view, and the counters stay 0, so
                // load-more will not fire.
                if (it.result!!.isEmpty()) {
                    multipleStatusView.showEmpty()
                } else {
                    mPreliminaryAdapter.setNewData(it.result!!)
                    recordLoadCount(data)
                }
            } else {
                // Pages after the first are appended, and the page number advances even when they
                // are empty.
                mPreliminaryAdapter.addData(it.result!!)
                recordLoadCount(data)
            }

        }
    }


    // Stores the response total, moves to the next page and takes the loaded count from the
    // adapter's full item count.
    private fun recordLoadCount(result: PageListDataBean<PreliminaryResultBean>) {
        mTotalCounter = result.totalsCount
        mCurrentPage += 1
        mCurrentCounter = mPreliminaryAdapter.itemCount
    }
}
