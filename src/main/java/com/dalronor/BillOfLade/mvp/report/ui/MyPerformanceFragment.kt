/*
 * Shows the user's monthly performance figures, with pull-to-refresh and links to web pages with
 * record details. The presenter built in getP is asked for data on the first lazy load and on each
 * refresh. It answers through showUserPerformance, which ends the refresh animation and fills
 * three text views. Three rows open FullscreenActivity at H5 pages under AppConfig.BASE_URL_H5,
 * and each link carries the stored user id as a query parameter.
 */
package com.dalronor.BillOfLade.mvp.report.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.mvp.base.MvpFragment
import com.dalronor.BillOfLade.mvp.report.presenter.MyPerformancePresenter
import com.dalronor.BillOfLade.mvp.user.model.bean.PersonPerformanceBean
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.web_activity.FullscreenActivity
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.StringUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 我的业绩
 */
class MyPerformanceFragment : MvpFragment<MyPerformancePresenter>() {

    /**
     * Read through the Preference delegate under the key applyUserId, with an empty default; each
     * web link uses it as its userId parameter.
     */
    private val mUserId: String by Preference("applyUserId", "")

    companion object {
        fun getInstance(): MyPerformanceFragment {
            return MyPerformanceFragment()
        }
    }

    override fun getP(): MyPerformancePresenter {
        return MyPerformancePresenter().apply {
            setView(this@MyPerformanceFragment)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_performance
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
    }

    override fun addListener() {
        super.addListener()
        // Refresh calls the same presenter method as the first load; showUserPerformance stops the
        // spinner.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPresenter.getUserPerformance()
        }
        view!!.findViewById<SingleLineView>(R.id.slvMonthFeedRecord).setOnClickListener {
            // Both record rows open lendingRecord.html and differ only in thisClick, which is
            // thisMonthCome here and thisMonthLendingRecord below.
            FullscreenActivity.startFullscreenActivity(
                activity,
                "${AppConfig.BASE_URL_H5}lendingRecord.html?thisClick=thisMonthCome&userId=${mUserId}"
            )
        }
        view!!.findViewById<SingleLineView>(R.id.slvMonthLoanRecord).setOnClickListener {
            FullscreenActivity.startFullscreenActivity(
                activity,
                "${AppConfig.BASE_URL_H5}lendingRecord.html?thisClick=thisMonthLendingRecord&userId=${mUserId}"
            )
        }
        // Opens yearLoanAmount.html with only the userId parameter.
        view!!.findViewById<SingleLineView>(R.id.slvOneYearLoanAmount).setOnClickListener {
            FullscreenActivity.startFullscreenActivity(
                activity,
                "${AppConfig.BASE_URL_H5}yearLoanAmount.html?userId=${mUserId}"
            )
        }
    }

    override fun onLazyLoadOnce() {
        // Runs the base lazy-load step before the first fetch.
        super.onLazyLoadOnce()
        mPresenter.getUserPerformance()
    }

    fun showUserPerformance(result: PersonPerformanceBean) {
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        // Each figure sits above its label with a newline, e.g. a D of 8 shows as 8 with 本月进件单量 on
        // the next line.
        val monthCome = "${result.D}\n本月进件单量"
        val monthLending = "${result.M}\n本月放款单量"
        // MB goes through StringUtils.getPriceNumber, while D and M are shown unformatted.
        view!!.findViewById<AppCompatTextView>(R.id.mTvMonthLoanTotal).text = StringUtils.getPriceNumber(result.MB)
        view!!.findViewById<AppCompatTextView>(R.id.mTvMonthlyNumberOfBusiness).text = monthCome
        view!!.findViewById<AppCompatTextView>(R.id.mTvMonthlyLoanCounter).text = monthLending
    }
}
