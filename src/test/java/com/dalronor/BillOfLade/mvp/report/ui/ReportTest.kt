/*
 * Tests the report tab of the main screen against a backend reset before each test, with account
 * U1002 and a role list stored as JSON. reportTab builds MainActivity, switches to the report tab
 * and returns the single ReportFormFragment. The two page overloads wait until a pager page has a
 * view, either by fragment type or by adapter index. texts and findText search the view tree, and
 * the tests check the figures and rows shown and the H5 URL that a click starts. The role list in
 * preferences decides which tabs appear, so it is written before reportTab runs.
 */
package com.dalronor.BillOfLade.mvp.report.ui

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.main.ui.fragment.ReportFormFragment
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.ui.web_activity.FullscreenActivity
import com.dalronor.BillOfLade.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.AppBackend

/** The report centre (the role's tabs, DRM briefing for the chosen period, the list tabs' rows and detail pages) and my performance, from the main screen's report tab. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {

    @Before
    fun loggedIn() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        val app = RuntimeEnvironment.getApplication()
        // 登录与选门店写下的（LoginPresenter: phone；CustomBottomDialog: applyUserId、角色）
        SPUtil.putString(app, "phone", "13800000002")
        SPUtil.putString(app, "applyUserId", "U1002")
        SPUtil.putString(app, "userNameKey", "13800000002")
        // The role list is stored as a JSON array string, and the key is used exactly as spelled.
        SPUtil.putString(app, "user_role_type_list_ley", "[\"102\"]")
    }

    private fun waitFor(what: String, condition: () -> Boolean) = AccountFlow.waitFor(10000, what, condition)

    /**
     * Collects every TextView text depth-first in layout order; other leaf views add nothing. That
     * order is what assertEquals(names, texts(rows)) compares against.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /** The report tab of the main screen, as the tab bar switches to it. */
    private fun reportTab(): Pair<MainActivity, ReportFormFragment> {
        // switchFragment(1) selects the report tab, and idling runs the fragment transaction;
        // single fails unless exactly one ReportFormFragment is attached.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.switchFragment(1)
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.supportFragmentManager.fragments.filterIsInstance<ReportFormFragment>().single()
    }

    private inline fun <reified F : Fragment> ReportFormFragment.page(): F {
        // Polls because the pager creates its page fragments and their views after the tab switch.
        waitFor("the page") { childFragmentManager.fragments.any { it is F && it.view != null } }
        return childFragmentManager.fragments.filterIsInstance<F>().single()
    }

    @Test
    fun drmBriefingFiguresForTheChosenPeriod() {
        val (_, report) = reportTab()
        // 角色 102：DRM、SP 简报与业绩报表
        val pager = report.view!!.findViewById<ViewPager>(R.id.idViewPage)
        assertEquals(listOf("DRM简报", "SP简报", "业绩报表"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        val fragment = report.page<DrmDetailFragment>()
        // 未选时间：全部
        waitFor("the figures") { "26单" in texts(fragment.view!!) }
        assertTrue(texts(fragment.view!!).containsAll(listOf("73.9%", "2060000.00元")))

        // 选今天~今天：这段时间没有单，各项为 0
        fragment.view!!.findViewById<View>(R.id.ivSelectDate).performClick()
        // The date control opens two dialogs in turn; each pass confirms the latest one unchanged,
        // and idling lets the next dialog appear before the following pass.
        for (step in 1..2) {
            val picker = ShadowDialog.getLatestDialog()
            findText(picker.window!!.decorView, "确定")!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitFor("the empty period") { "0单" in texts(fragment.view!!) }
        assertTrue(texts(fragment.view!!).containsAll(listOf("0%", "0.00元")))
    }

    @Test
    fun eachRolesListTabsShowTheServersRowsAndOpenTheirDetailPages() {
        // Uri.encode percent-encodes the dealer name, so the expected query matches the encoded
        // URL the app builds.
        val sp = "dealerId=P001&dealerName=" + Uri.encode("上海浦东汽车销售有限公司")
        val dealers = listOf("上海浦东汽车销售有限公司", "杭州西湖汽车贸易有限公司")
        // 角色：所见的页签，及各列表页的行与第一行的详情页
        for ((roles, titles, tabs) in listOf(
            Triple("[\"102\"]", listOf("DRM简报", "SP简报", "业绩报表"), listOf(Triple(1, dealers, "DRM_sp_table_details.html?userId=13800000002&$sp"))),
            Triple("[\"103\"]", listOf("省份简报", "DRM简报", "SP简报", "业绩报表"), listOf(
                Triple(0, listOf("上海市", "浙江省"), "province_table_details.html?userId=13800000002&province=310000"),
                Triple(1, listOf("华东大区"), "drm_table_details.html?userId=13800000002&drmId=D01"),
                Triple(2, dealers, "sp_table_details.html?userId=13800000002&$sp"))))) {
            // Each case is a stored role list, the tab titles it must produce, and for each list
            // tab its index, row texts and detail path under tableShow/. Role 103 adds a province
            // tab at index 0 and moves the others up. The roles are written before reportTab so
            // the new main screen reads them.
            SPUtil.putString(RuntimeEnvironment.getApplication(), "user_role_type_list_ley", roles)
            val (host, report) = reportTab()
            val pager = report.view!!.findViewById<ViewPager>(R.id.idViewPage)
            assertEquals(titles, (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
            for ((index, names, page) in tabs) {
                pager.currentItem = index
                val rows = report.page(index).view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
                waitFor("the rows of ${titles[index]}") { rows.adapter!!.itemCount == names.size }
                // The first row is clicked before the rows are read; the URL started from the host
                // must end with that tab's detail path.
                AccountFlow.clickRow(rows, 0)
                assertEquals(names, texts(rows))
                assertEquals(AppConfig.BASE_URL_H5 + "tableShow/" + page, shadowOf(host).nextStartedActivity.getStringExtra("my_performance_h5_url_key"))
            }
        }
    }

    /** The pager's page at [index], once its view is made. */
    private fun ReportFormFragment.page(index: Int): Fragment {
        // Takes the adapter's item at index and polls until its view exists.
        val page = (view!!.findViewById<ViewPager>(R.id.idViewPage).adapter as FragmentPagerAdapter).getItem(index)
        waitFor("page $index") { page.view != null }
        return page
    }

    /**
     * Depth-first search returning the first TextView whose text is exactly text, or null.
     */
    private fun findText(view: View, text: String): View? =
        if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    @Test
    fun myPerformanceAndItsDetailPage() {
        // Switches the account to U1001 before the main screen is built; the figures and the
        // yearly URL below use that id.
        SPUtil.putString(RuntimeEnvironment.getApplication(), "applyUserId", "U1001")
        val (host, report) = reportTab()
        val pager = report.view!!.findViewById<ViewPager>(R.id.idViewPage)
        // The last pager page is the performance page.
        pager.currentItem = pager.adapter!!.count - 1
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = report.page<MyPerformanceFragment>()
        // Each figure and its label appear as one text joined by a newline, so whole strings are
        // matched.
        waitFor("the figures") { "12\n本月放款单量" in texts(fragment.view!!) }
        assertTrue(texts(fragment.view!!).contains("1\n本月进件单量"))

        fragment.view!!.findViewById<View>(R.id.slvOneYearLoanAmount).performClick()
        val page = shadowOf(host).nextStartedActivity
        assertEquals(FullscreenActivity::class.java.name, page.component!!.className)
        assertEquals(AppConfig.BASE_URL_H5 + "yearLoanAmount.html?userId=U1001", page.getStringExtra("my_performance_h5_url_key"))
    }
}
