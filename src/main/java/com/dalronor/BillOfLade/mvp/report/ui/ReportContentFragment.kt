/*
 * Shows the report-form list for a single role type and opens a detail web page when a row is
 * tapped. The role type arrives as the "ROLE_TYPE_KEY" argument set by getInstance and is read in
 * processLogic, then passed to the presenter's getReportList. The presenter answers through
 * setResultData or showErrorMsg. Pull-to-refresh and the status view's retry button both repeat
 * the same request with the stored type. Row clicks pick a detail page by the item's runtime class
 * and launch it full screen.
 */
package com.dalronor.BillOfLade.mvp.report.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.mvp.base.MvpFragment
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.ProvinceBean
import com.dalronor.BillOfLade.mvp.report.adapter.ReportListAdapter
import com.dalronor.BillOfLade.mvp.report.model.bean.DrmBean
import com.dalronor.BillOfLade.mvp.report.model.bean.SpBean
import com.dalronor.BillOfLade.mvp.report.presenter.ReportContentPresenter
import com.dalronor.BillOfLade.ui.web_activity.FullscreenActivity
import com.dalronor.BillOfLade.utils.Preference
import kotlinx.android.synthetic.main.fragment_report_content_list.*

/**
 * 各个角色报备单显示列表
 */
class ReportContentFragment : MvpFragment<ReportContentPresenter>() {
    //当前时数据报备单类型
    private var mReportTypeUrl: String? = ""
    // Read from and written to the "userNameKey" preference, empty by default; sent as the userId
    // parameter of every detail URL.
    private var mUserId: String by Preference("userNameKey", "")
    //适配器
    private val mReportFormAdapter = ReportListAdapter()

    // Binds the presenter to this fragment so it can call setResultData and showErrorMsg back.
    override fun getP() = ReportContentPresenter().apply {
        setView(this@ReportContentFragment)
    }

    override fun getLayoutId() = R.layout.fragment_report_content_list

    override fun initView(savedInstanceState: Bundle?, view: View) {

        mRecyclerView.adapter = mReportFormAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.itemAnimator = DefaultItemAnimator()

        // mReportTypeUrl is only set in processLogic, so a refresh reuses whatever type the
        // fragment was created with.
        mRefreshLayout.setOnRefreshListener {
            //刷新请求数据
            mPresenter.getReportList(mReportTypeUrl)
        }

        // No paging exists, so load-more ends its animation at once without requesting anything.
        mRefreshLayout.setOnLoadMoreListener {
            // todo 暂无页数，加载更多，刷新
            mRefreshLayout.finishLoadMore()
        }
        multipleStatusView.setOnRetryClickListener {
            mPresenter.getReportList(mReportTypeUrl)
        }

    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Null when the fragment was built without getInstance, and that null is passed to the
        // presenter as is.
        mReportTypeUrl = arguments?.getString("ROLE_TYPE_KEY")
        mPresenter.getReportList(mReportTypeUrl)
    }

    override fun addListener() {
        super.addListener()
        /**
         * item 点击事件
         */
        mReportFormAdapter.setOnItemClickListener { adapter, _, position ->

            val data = adapter.data[position]

            // Items of any class other than SpBean, DrmBean or ProvinceBean produce an empty URL.
            val url: String = when (data) {

                is SpBean -> {
                    // The area SP role gets the plain SP detail page, and every other role listing
                    // SpBean rows gets the DRM variant.
                    if (mReportTypeUrl == UrlContent.ROLE_TYPE_AREA_SP) {
                        // dealerName is URI-encoded because it is free text placed in a query
                        // string, for example a name with spaces or Chinese characters.
                        AppConfig.BASE_URL_H5 + "tableShow/sp_table_details.html?userId=$mUserId&dealerId=${data.dealerId}&dealerName=${Uri.encode(data.dealerName)}"

                    } else {
                        AppConfig.BASE_URL_H5 + "tableShow/DRM_sp_table_details.html?userId=$mUserId&dealerId=${data.dealerId}&dealerName=${Uri.encode(data.dealerName)}"
                    }

                }

                is DrmBean -> {
                    AppConfig.BASE_URL_H5 + "tableShow/drm_table_details.html?userId=${mUserId}&drmId=${data.drmId}"
                }

                is ProvinceBean -> {
                    AppConfig.BASE_URL_H5 + "tableShow/province_table_details.html?userId=${mUserId}&province=${data.province}"
                }
                else -> ""
            }
            FullscreenActivity.startFullscreenActivity(activity, url)
        }
    }

    /**
     * 获取报备单列表数据
     */
    fun setResultData(reportList: MutableList<Any>) {
        //关闭刷新动画
        mRefreshLayout.finishRefresh()
        // On an empty list the adapter is not updated, so its previous rows stay behind the empty
        // view.
        if (reportList.isEmpty()) {
            multipleStatusView.showEmpty()
        } else {
            multipleStatusView.showContent()
            mReportFormAdapter.setNewData(reportList)
        }
    }

    fun showErrorMsg(handleExceptionMsg: String) {
        ToastUtils.showShort(handleExceptionMsg)
    }

    companion object {
        /**
         * Stores the type under the same key that processLogic reads back.
         */
        fun getInstance(type: String?): ReportContentFragment {
            return ReportContentFragment().apply {
                arguments = Bundle().apply {
                    putString("ROLE_TYPE_KEY", type)
                }
            }
        }
    }
}
