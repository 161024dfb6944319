/*
 * Shows order counts, approval rate and loan amount for a date range, with pull-to-refresh and a
 * two-step date picker. getP builds the presenter and binds it to this fragment. The first lazy
 * load labels five OneLineView rows and asks the presenter for data. The presenter answers through
 * getDrmDataSuccess or getDataFailed, and both end the refresh animation. Tapping the calendar
 * icon opens the start-date picker; confirming it opens the end-date picker, and confirming that
 * stores both dates, updates the range text and fetches again.
 */
package com.dalronor.BillOfLade.mvp.report.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvpFragment
import com.dalronor.BillOfLade.mvp.report.model.bean.DrmDetailBean
import com.dalronor.BillOfLade.mvp.report.presenter.DrmDetailPresenter
import com.dalronor.BillOfLade.ui.customer.OneLineView
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.Calendar
import java.util.Date

/**
 * @desc DRM详情
 */
class DrmDetailFragment : MvpFragment<DrmDetailPresenter>() {

    //开始时间
    var timeStart = ""
        /**
         * Other code can read this, but only this fragment writes it, in the picker callback; it
         * stays empty until a start date is confirmed.
         */
        private set

    //结束时间
    var timeEnd = ""
        /**
         * Written only when the second picker is confirmed, so between the two picks the range
         * text shows an empty end part or the previous end date.
         */
        private set

    companion object {
        /**
         * Passed to every row's showArrow in onLazyLoadOnce, so the rows are drawn without an
         * arrow.
         */
        const val IS_SHOW_ARROW = false

        fun getInstance(): DrmDetailFragment {
            return DrmDetailFragment()
        }
    }

    override fun getP(): DrmDetailPresenter {
        return DrmDetailPresenter().apply {
            setView(this@DrmDetailFragment)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_drm_detail
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
    }

    override fun addListener() {
        super.addListener()
        // The icon always opens the start-date picker; the end-date picker is reached only through
        // that picker's confirm callback.
        view!!.findViewById<AppCompatImageView>(R.id.ivSelectDate).setOnClickListener {
            selectQueryDate("1")
        }

        // Pull-to-refresh reloads with the current range; getDrmDataSuccess or getDataFailed stops
        // the spinner.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPresenter.getDrmDetailData()
        }
    }

    override fun onLazyLoadOnce() {
        // Until a range is picked, the header shows today's date on both sides of the ~ in
        // yyyy.MM.dd form.
        view!!.findViewById<AppCompatTextView>(R.id.tvDate).text = showTime(Date(), Date())
        // Rows are labelled once here; getDrmDataSuccess later fills only their right-hand text.
        view!!.findViewById<OneLineView>(R.id.tvTotal).init("订单进件量").showArrow(IS_SHOW_ARROW)
        view!!.findViewById<OneLineView>(R.id.tvAdoptTotal).init("订单审批通过量").showArrow(IS_SHOW_ARROW)
        view!!.findViewById<OneLineView>(R.id.tvFailTotal).init("订单审批拒绝量").showArrow(IS_SHOW_ARROW)
        view!!.findViewById<OneLineView>(R.id.tvAdoptProbability).init("订单审批通过率").showArrow(IS_SHOW_ARROW)
        view!!.findViewById<OneLineView>(R.id.tvSumTotal).init("订单放款金额").showArrow(IS_SHOW_ARROW)
        mPresenter.getDrmDetailData()
    }

    fun getDrmDataSuccess(result: DrmDetailBean) {
        // Ends the refresh animation whether the load came from pull-to-refresh or from the first
        // fetch.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        view!!.findViewById<OneLineView>(R.id.tvTotal).setRightText("${result.total}单")
        view!!.findViewById<OneLineView>(R.id.tvAdoptTotal).setRightText("${result.adoptTotal}单")
        view!!.findViewById<OneLineView>(R.id.tvFailTotal).setRightText("${result.failTotal}单")
        // Each value gets its unit appended, e.g. adoptTotal 12 shows as 12单 and adoptProbability
        // 85.5 as 85.5%; the amount first goes through StringUtils.decimalFormat.
        view!!.findViewById<OneLineView>(R.id.tvAdoptProbability).setRightText("${result.adoptProbability}%")
        view!!.findViewById<OneLineView>(R.id.tvSumTotal).setRightText("${StringUtils.decimalFormat(result.sumTotal)}元")
    }

    fun getDataFailed(errorMsg: String) {
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        showToast(errorMsg)
    }

    /**
     * 选择查询时间
     * @param type 1：开始时间  2：结束时间
     */
    private fun selectQueryDate(type: String) {
        // By default the picker allows dates from ten years back up to now, and the initial
        // selection is now.
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -10)
        val endDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()
        val dialogTitle = when (type) {
            "1" -> "请选择开始日期"
            else -> {
                // For the end date, the lower bound becomes the confirmed start date, parsed as
                // yyyy-MM-dd, so the end picker's range begins at the start.
                startDate.time = TimeUtils.string2Date(timeStart, "yyyy-MM-dd")
                "请选择结束日期"
            }
        }
        val pvTime = TimePickerView.Builder(
            activity,
            TimePickerView.OnTimeSelectListener { date, v ->//选中事件回调
                when (type) {
                    "1" -> {
                        // The start is stored before the end picker opens, because that picker
                        // reads timeStart for its lower bound.
                        timeStart = DateUtil.getDateToString(date)
                        view!!.findViewById<AppCompatTextView>(R.id.tvDate).text = "$timeStart~$timeEnd"
                        selectQueryDate("2")
                    }
                    "2" -> {
                        timeEnd = DateUtil.getDateToString(date)
                        view!!.findViewById<AppCompatTextView>(R.id.tvDate).text = "$timeStart~$timeEnd"
                        // Only confirming the end date triggers a new fetch; confirming the start
                        // alone does not.
                        mPresenter.getDrmDetailData()
                    }
                }
            })
            .setTitleColor(UIUtil.getColor(R.color.color_font_black))
            .setTitleSize(14)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))//取消按钮文字颜色
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setTitleSize(16)
            .setTitleText(dialogTitle)
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setDividerColor(Color.DKGRAY)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setBackgroundId(0)
            .build()
        pvTime.show()
    }

    /**
     * Joins both dates as yyyy.MM.dd with ~; it is used only for the initial header.
     */
    private fun showTime(startDate: Date, endDate: Date): String {
        return "${TimeUtils.date2String(startDate, "yyyy.MM.dd")}~${TimeUtils.date2String(
            endDate,
            "yyyy.MM.dd"
        )}"
    }
}
