/*
 * Builds a tabbed report screen whose tabs depend on the user's stored role string. initView turns
 * role codes into ReportEntity items, maps each item to a page fragment, and binds those pages to
 * the ViewPager and tab strip. processLogic registers this fragment as the listener of any
 * HomeFragment in the parent fragment manager, so HomeFragment can call showAssignFragmentIndex to
 * switch pages. mReportTypeList and mFragmentList stay index-aligned: one page per report entry,
 * in the same order.
 */
package com.dalronor.BillOfLade.mvp.main.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.fragment.app.Fragment
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.mvp.base.MvcFragment
import com.dalronor.BillOfLade.mvp.main.model.bean.ReportEntity
import com.dalronor.BillOfLade.mvp.main.ui.adapter.ApplyFragmentAdapter
import com.dalronor.BillOfLade.mvp.report.ui.DrmDetailFragment
import com.dalronor.BillOfLade.mvp.report.ui.MyPerformanceFragment
import com.dalronor.BillOfLade.mvp.report.ui.ReportContentFragment
import com.dalronor.BillOfLade.utils.Preference
import kotlinx.android.synthetic.main.fragment_reportform.*

class ReportFormFragment : MvcFragment() ,HomeFragment.OnShowAssignFragmentListener {
    // Pairs of title and page fragment, in tab order, given to ApplyFragmentAdapter and rebuilt
    // from scratch on each initView.
    private val mFragmentList: ArrayList<Pair<String, Fragment>> = ArrayList()
    //报表类型
    private  val mReportTypeList = mutableListOf<ReportEntity>()
    override fun getLayoutId(): Int = R.layout.fragment_reportform
    companion object {
        const val ROLE_TYPE_KEY = "ROLE_TYPE_KEY"
        /**
         * Marker htmlPath for the performance entry, matched in initView's when to pick
         * MyPerformanceFragment instead of being loaded as a page path.
         */
        const val ROLE_TYPE_AREA_PERFORMANCE = "Performance"
        /**
         * Stores the title under "title" in the arguments bundle; nothing in this class reads it
         * back.
         */
        fun getInstanes(title: String): ReportFormFragment {
            val fragment = ReportFormFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // Both lists are cleared first so that running initView again, for example after the view
        // is recreated, does not append duplicate tabs.
        mReportTypeList.clear()
        mFragmentList.clear()
        // Role codes are read through the Preference delegate with an empty default; when the
        // string is empty, no tabs and no adapter are set up at all.
        val mUserRoleType: String by Preference("user_role_type_list_ley", "")
        if (!TextUtils.isEmpty(mUserRoleType)) {
            if (mUserRoleType.contains("102")) {
                mReportTypeList.add(ReportEntity("DRM简报", UrlContent.ROLE_TYPE_DRM))
                mReportTypeList.add(ReportEntity("SP简报", UrlContent.ROLE_TYPE_SP))

            }

            if (mUserRoleType.contains("103") || mUserRoleType.contains("104")) {
                mReportTypeList.add(ReportEntity("省份简报", UrlContent.ROLE_TYPE_PROVINCE))
                mReportTypeList.add(ReportEntity("DRM简报", UrlContent.ROLE_TYPE_AREA_DRM))
                mReportTypeList.add(ReportEntity("SP简报", UrlContent.ROLE_TYPE_AREA_SP))
            }

            // Example: a role string containing both "102" and "103" first gets DRM, SP, province,
            // area DRM and area SP entries, and this loop drops the first two, leaving three tabs
            // plus performance. The iterator's remove is used because removing from the list
            // inside a for-each would throw ConcurrentModificationException.
            if (mUserRoleType.contains("102") && mUserRoleType.contains("103")) {
                //去除当前的 drm 和 sp简报
                mReportTypeList.iterator().apply {

                    while (this.hasNext()) {
                        var entity: ReportEntity = this.next()
                        if (entity.htmlPath == UrlContent.ROLE_TYPE_SP || entity.htmlPath == UrlContent.ROLE_TYPE_DRM) {
                            this.remove()

                        }
                    }

                }

            }

            // Performance is appended after all role entries, so it is the last tab whenever the
            // role string is non-empty.
            mReportTypeList.add(ReportEntity("业绩报表", ROLE_TYPE_AREA_PERFORMANCE))

            // When no role code matched, only the performance tab exists and the tab strip is
            // hidden.
            if (mReportTypeList.size == "1".toInt()) {
                tabLayout.visibility=View.GONE
            }
            mReportTypeList.forEachIndexed { index, reportEntity ->
                when (reportEntity.htmlPath) {
                    ROLE_TYPE_AREA_PERFORMANCE -> {
                        mFragmentList.add(Pair(reportEntity.title, MyPerformanceFragment.getInstance()))
                    }
                    // Reached only when the role had "102" without "103", because otherwise the
                    // ROLE_TYPE_DRM entry was removed above.
                    UrlContent.ROLE_TYPE_DRM -> {
                        mFragmentList.add(Pair(reportEntity.title, DrmDetailFragment.getInstance()))

                    }

                    else -> {
                        mFragmentList.add(Pair(reportEntity.title, ReportContentFragment.getInstance(mReportTypeList[index].htmlPath)))
                    }
                }
            }
            idViewPage.apply {

                adapter = ApplyFragmentAdapter(childFragmentManager, mFragmentList)
            }.run {
                // Passing false for autoRefresh builds the tabs once from the adapter's current
                // pages; they are not rebuilt when the adapter reports changes.
                tabLayout.setupWithViewPager(idViewPage, false)
            }
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        //获取home里面的fragment
        val fragments = parentFragmentManager.fragments
        fragments.forEach {
            when (it) {
                is HomeFragment -> {
                    // Only fragments attached to the parent manager at this moment are found, so a
                    // HomeFragment added later is not wired up.
                    it.mOnShowAssignFragmentListener = this

                }

            }
        }
    }

    override fun showAssignFragmentIndex(index: Int) {
        idViewPage.apply {
            // Selects the last page, which holds the performance report appended last in initView.
            var fragmentPos = mFragmentList.lastIndex
            setCurrentItem(fragmentPos)

        }

    }
}
