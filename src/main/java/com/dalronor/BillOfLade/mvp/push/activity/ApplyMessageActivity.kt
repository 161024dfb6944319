/*
 * Shows a paged list of NotificationBean items in a RecyclerView, with pull-to-refresh, load-more,
 * a retry status view and a tap that opens a web detail page. ApplyMsgPresenter does the loading,
 * and each page handed to updateUI fills the adapter and then goes through recordLoadCount. The
 * listeners and updateUI share three counters that drive paging. Refresh resets them to page 1,
 * load-more asks for more only while fewer rows are shown than the server total, and each
 * non-empty page moves the page number forward.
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
import com.dalronor.BillOfLade.mvp.push.adapter.ApplyNotifyAdapter
import com.dalronor.BillOfLade.mvp.push.model.entity.NotificationBean
import com.dalronor.BillOfLade.mvp.push.presenter.ApplyMsgPresenter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.customer.CommItemDecoration
import com.dalronor.BillOfLade.ui.web_activity.CarAssessActivity
import com.dalronor.BillOfLade.utils.UIUtil

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.commit_recycle_view.*

class ApplyMessageActivity : MvpActivity<ApplyMsgPresenter>() {

    companion object {
        /**
         * Starts the screen with request code 21, so the calling activity gets this screen's
         * result in onActivityResult under that code.
         */
        fun startApplyMessageActivity(cex: Activity) {
            val intent = Intent(cex, ApplyMessageActivity::class.java)
            cex.startActivityForResult(intent, 21)
        }
    }


    // Total count reported by the last stored page; it stays 0 until a non-empty page arrives, so
    // an early load-more finds 0 < 0 false and stops.
    private var mTotalCounter = 0
    private var mCurrentCounter = 0
    // Page the next result belongs to; while it is 1, updateUI replaces the list instead of
    // appending.
    var mCurrentPage = 1

    private val applyAdapter = ApplyNotifyAdapter()

    override fun initView(savedInstanceState: Bundle?) {

        tvTitleText.setText(R.string.system_preliminary_text)

        mRecyclerView.run {
            adapter = applyAdapter
            layoutManager = LinearLayoutManager(this@ApplyMessageActivity)
            itemAnimator = DefaultItemAnimator()
        }

        val decoration = CommItemDecoration.createVertical(UIUtil.getColor(R.color.background_color), 10)
        mRecyclerView.addItemDecoration(decoration)

        // Resetting before the request makes the reply count as page 1, so updateUI replaces the
        // old rows rather than appending to them.
        smartRefreshLayout.setOnRefreshListener {
            mCurrentCounter = 0
            mTotalCounter = 0
            mCurrentPage = 1
            mPresenter.refreshLoadApplyList()
        }



        smartRefreshLayout.setOnLoadMoreListener {
            // Example: with a total of 25 and pages of 10, counts of 10 and 20 both pass and
            // another page is requested; at 25 the toast shows and the footer is closed here,
            // because no request is made to close it.
            if (mCurrentCounter < mTotalCounter) {
                mPresenter.refreshLoadApplyList()
            } else {
                ToastUtils.showShort("没有更多数据了")
                smartRefreshLayout.finishLoadMore()
            }

        }

        multipleStatusView.setOnRetryClickListener {
            mPresenter.firstLoadApplyList()
        }

    }

    override fun processLogic(savedInstanceState: Bundle?) {
        mPresenter.firstLoadApplyList()
        // Runs only after the first list request has been issued.
        getMPresenter().updateUnreadMsgStatus()
    }

    override fun addListener() {
        super.addListener()
        toolbar.setNavigationOnClickListener {
            backward()
        }


        // Appends the tapped item's objectNo to CONTACT_MSG_DETAIL and opens the result in
        // CarAssessActivity under a fixed title.
        applyAdapter.setOnItemClickListener { adapter, view, position ->
            val notificationBean = applyAdapter.getItem(position) as NotificationBean?
            val url = UrlContent.CONTACT_MSG_DETAIL + notificationBean?.objectNo
            CarAssessActivity.startCarAssessActivity(this, "融资申请进度详情", url)
        }

    }

    override fun getLayoutId() = R.layout.commit_recycle_view

    override fun getP() = ApplyMsgPresenter().apply { setView(this@ApplyMessageActivity) }

    override fun <VT : Any> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefreshLayout)
    }

    override fun <VT : Any> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    fun <VT : Any> getRefreshTransformer(isMultipleStatusViewRefresh: Boolean): ObservableTransformer<VT, VT> {
        // True ties the request's loading state to the multiple status view, and false ties it to
        // the pull-to-refresh layout.
        return if (isMultipleStatusViewRefresh) getMultipleStatusViewTransformer() else getSmartRefreshTransformer()
    }

    fun updateUI(data: PageListDataBean<NotificationBean>) {
        // Called before the null check, so the refresh indicator stops even when the page carries
        // no result.
        smartRefreshLayout.finishRefresh()
        data.let {
            if (it.result == null) {
                return
            }
            if (mCurrentPage == 1) {
                // An empty first page shows the empty state and leaves every counter at 0, which
                // keeps load-more from requesting.
                if (it.result!!.isEmpty()) {
                    multipleStatusView.showEmpty()
                } else {
                    applyAdapter.setNewData(it.result!!)
                    recordLoadCount(data)
                }
            } else {
                // Later pages append, and recordLoadCount still advances the page even when this
                // page is empty.
                applyAdapter.addData(it.result!!)
                recordLoadCount(data)
            }

        }
    }


    // Reads the count back from the adapter, so it covers every row shown, not just this page.
    private fun recordLoadCount(result: PageListDataBean<NotificationBean>) {
        mTotalCounter = result.totalsCount
        mCurrentPage += 1
        mCurrentCounter = applyAdapter.itemCount
    }
}
