/*
 * Shows system notifications as a paged list with pull-to-refresh, load-more, a status view for
 * retry and empty states, and a detail page when a row is tapped. The presenter runs the queries.
 * updateUI receives each page and fills the shared adapter. It also updates three counters, and
 * the load-more listener reads them to decide whether to query again. refreshData resets those
 * counters before querying, so the next result replaces the list rather than adding to it.
 */
package com.dalronor.BillOfLade.mvp.push.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.PageListDataBean
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.push.adapter.SystemNotifyAdapter
import com.dalronor.BillOfLade.mvp.push.model.entity.NotificationBean
import com.dalronor.BillOfLade.mvp.push.presenter.SystemMsgPresenter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.customer.ItemDecorationX
import com.dalronor.BillOfLade.ui.web_activity.CarAssessActivity
import com.classic.common.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.ObservableTransformer

class SystemMessageActivity : MvpActivity<SystemMsgPresenter>() {

    /**
     * One adapter instance is shared by updateUI, recordLoadCount and the item click listener, so
     * they all see the same rows.
     */
    private val mSysMsgAdapter = SystemNotifyAdapter()

    /**
     * Registers this activity as the presenter's view before handing the presenter back.
     */
    override fun getP(): SystemMsgPresenter {
        return SystemMsgPresenter().apply {
            setView(this@SystemMessageActivity)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleText).setText(R.string.system_message_text)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mSysMsgAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(ItemDecorationX())

        // Refreshing goes through refreshData so mCurrentPage returns to 1. Without that, updateUI
        // would append the refreshed rows instead of replacing them.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { refreshData() }

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            // Queries only while fewer rows are loaded than the server total; e.g. 10 of 25
            // queries again, 25 of 25 shows a toast. Both counters are 0 until a non-empty page
            // arrives, so load-more before then only toasts.
            if (mCurrentCounter < mTotalCounter){
                mPresenter.querySystemMsgList()
            }else{
                ToastUtils.showShort("没有更多数据了")
                // Stops the load-more spinner, because no request will run to finish it.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }
        }

        findViewById<MultipleStatusView>(R.id.multipleStatusView).setOnRetryClickListener {
            mPresenter.firstLoadingSystemMsgList()
        }
    }

    override fun addListener() {
        super.addListener()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { backward() }
        mSysMsgAdapter.setOnItemClickListener { _, _, position ->
            val item = mSysMsgAdapter.getItem(position)
            // The item is nullable here, and a null item opens nothing.
            item?.let {
                // The detail URL is the MESSAGE_DETAIL prefix with the item id appended; the item
                // title is passed along with it.
                val urlContent = UrlContent.MESSAGE_DETAIL + item.id
                CarAssessActivity.startCarAssessActivity(this@SystemMessageActivity,item.title,urlContent)
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        // Loads the first page, then calls updateUnreadMsgStatus.
        mPresenter.firstLoadingSystemMsgList()
        mPresenter.updateUnreadMsgStatus()
    }

    override fun getLayoutId(): Int = R.layout.commit_recycle_view

    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById(R.id.smartRefreshLayout))
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById(R.id.multipleStatusView))
    }

    /**
     * true returns the status-view transformer, false returns the refresh-layout transformer.
     */
    fun <VT> getRefreshTransformer(isMultipleStatusViewRefresh: Boolean): ObservableTransformer<VT, VT> {
        return if (isMultipleStatusViewRefresh) getMultipleStatusViewTransformer() else getSmartRefreshTransformer()
    }

    /**
     * mCurrentPage is public while the two counters are private. Only recordLoadCount advances the
     * page, and only refreshData resets it.
     */
    var mCurrentPage = 1
    private var mCurrentCounter = 0
    private var mTotalCounter = 0
    private fun refreshData() {
        mCurrentCounter = 0
        mTotalCounter = 0
        mCurrentPage = 1
        mPresenter.querySystemMsgList()
    }

    fun updateUI(data : PageListDataBean<NotificationBean>){
        // Runs before any null or empty check, so the refresh spinner stops for every result.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        // A null result leaves the list and counters unchanged.
        data.result?.let {
            if (mCurrentPage == 1){
                // An empty first page shows the empty state and skips recordLoadCount, so the page
                // stays at 1.
                if (it.isEmpty()){
                    findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
                } else{
                    mSysMsgAdapter.setNewData(it)
                    recordLoadCount(data)
                }
            }else{
                mSysMsgAdapter.addData(it)
                recordLoadCount(data)
            }
        }
    }

    /**
     * Takes the total from the server and advances the page. The loaded count comes from the
     * adapter, not the page size. E.g. 10 rows of total 25 gives page 2 and counter 10.
     */
    private fun recordLoadCount(result : PageListDataBean<NotificationBean>){
        mTotalCounter = result.totalsCount
        this.mCurrentPage += 1
        this.mCurrentCounter = mSysMsgAdapter.itemCount
    }

    companion object {
        fun startSystemMessageActivity(cex: Activity) {
            // Opens this screen with request code 20.
            cex.startActivityForResult(Intent(cex, SystemMessageActivity::class.java),20)
        }
    }
}
