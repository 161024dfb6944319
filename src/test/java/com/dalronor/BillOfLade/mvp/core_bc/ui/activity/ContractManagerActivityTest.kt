/*
 * Walks the contract list opened from MainActivity, with AppBackend reset and a sales user's
 * preferences written before each test. The personal tab ("03") is paged, pulled up for more,
 * checked per status for what a tap opens, cancelled by long press, and filtered. Then the company
 * tab ("05") is checked. open taps a row, checks which action-sheet items show, taps one and
 * returns the intent started. pullUp sends a synthetic drag so SmartRefreshLayout loads the next
 * page. Most steps wait through AccountFlow.waitFor, because lists, pages and server writes arrive
 * asynchronously.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.ScreenSteps
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.bean.compact.CompactStatus
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.ContractListFragment
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CompanyMasterActivity
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.main.ui.activity.SignFeedActivity
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.web_activity.FullscreenActivity
import com.dalronor.BillOfLade.utils.SPUtil
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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

/** The contract list from the home screen — tabs, pages, status filter, cancel, and what a tap opens for each status. */
@RunWith(RobolectricTestRunner::class)
class ContractManagerActivityTest {

    @Before
    fun loggedIn() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        AccountFlow.permissionBridge()
        // 销售顾问李华（U1002）登录后写下的偏好；数据文件里有他的 12 份个人合同、2 份企业合同
        SPUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("applyUserId", "U1002")
            .putString("phone", "13800000002").putString("user_role_type_key", "102").putString("is_direct_user_key", "0")
            .putString("user_role_type_list_ley", "[\"102\"]").commit()
    }

    /**
     * Picks the ContractListFragment whose customer type matches; single throws unless exactly one
     * tab has that type.
     */
    private fun ContractManagerActivity.tab(type: String) =
        supportFragmentManager.fragments.filterIsInstance<ContractListFragment>().single { it.getCustomerType() == type }

    /**
     * requireView throws if the fragment's view has not been created yet.
     */
    private fun ContractListFragment.list() = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)

    /**
     * Needs the row laid out: findViewHolderForAdapterPosition returns null for a row that is not
     * bound.
     */
    private fun row(list: RecyclerView, position: Int) = ScreenSteps.texts(list.findViewHolderForAdapterPosition(position)!!.itemView)

    /** Scrolls the list to its end and pulls it up further (load more). */
    private fun pullUp(layout: SmartRefreshLayout, list: RecyclerView) {
        // Moves to the last row, then waits until the list can scroll no further down, so the drag
        // starts at the end.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AccountFlow.waitFor { !list.canScrollVertically(1) }
        // Down at y 400 and up at y 100 makes a 300-pixel upward drag past the end, which the test
        // relies on to load the next page.
        val t = SystemClock.uptimeMillis()
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 400f, 0))
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0f, 100f, 0))
    }

    /** Taps row [position], then the action sheet's item [item] (null: no sheet expected); returns the screen started. */
    private fun open(from: Activity, list: RecyclerView, position: Int, item: Int?, shown: List<Int> = emptyList()): Intent {
        // Kept so that, when no sheet is expected, the test can check no new dialog appeared.
        val before = ShadowDialog.getLatestDialog()
        AccountFlow.clickRow(list, position)
        if (item != null) {
            val sheet = ShadowDialog.getLatestDialog()
            // Each of the three sheet items must be visible exactly when it is listed in shown.
            listOf(R.id.ll_show_feedback_layout, R.id.tv_editor_compact, R.id.tv_show_compact_detail).forEach {
                assertEquals(it in shown, sheet.findViewById<View>(it).visibility == View.VISIBLE)
            }
            sheet.findViewById<View>(item).performClick()
        } else assertSame(before, ShadowDialog.getLatestDialog())
        return AccountFlow.nextStarted(from)
    }

    private fun detailUrl(intent: Intent): String {
        AccountFlow.assertStarted(FullscreenActivity::class.java, intent)
        // The detail screen gets its page URL through this extra; the caller compares the whole
        // URL.
        return intent.getStringExtra("my_performance_h5_url_key")!!
    }

    @Test
    fun pagesFiltersCancelsAndOpensWhatEachStatusAllows() {
        // MainActivity is built directly, with the preferences above standing for a logged-in
        // user.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AccountFlow.waitFor { main.findViewById<View>(R.id.llContractManager) != null }
        main.findViewById<View>(R.id.llContractManager).performClick()
        val manager = AccountFlow.open<ContractManagerActivity>(AccountFlow.nextStarted(main))

        // 个人：每页 10 条，上拉加载第二页，之后没有更多
        val personal = manager.tab("03")
        val list = personal.list()
        // First page of 10 rows; after the pull the second page brings the 12 in the data.
        AccountFlow.waitFor { list.adapter!!.itemCount == 10 }
        val refresh = personal.requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        pullUp(refresh, list)
        AccountFlow.waitFor { list.adapter!!.itemCount == 12 }
        // The second pull waits for the first load to finish; with all 12 rows loaded it only
        // shows the no-more-data toast.
        AccountFlow.waitFor { !refresh.isLoading }
        pullUp(refresh, list)
        assertEquals("没有更多数据了", AccountFlow.toast())

        // 新发生（060）：修改合同 -> 主申请人
        var next = open(manager, list, 0, R.id.tv_editor_compact, listOf(R.id.tv_editor_compact, R.id.tv_show_compact_detail))
        assertEquals(listOf("新发生", "张一", "BC202611300012", "2026-11-12"), row(list, 0).filter { it.isNotEmpty() })
        AccountFlow.assertStarted(MasterPersonActivity::class.java, next)
        assertEquals("BC202611300012", (next.getSerializableExtra("get_apply_bean_key") as CreateAppBean).serialno)
        val person = AccountFlow.open<MasterPersonActivity>(next).findViewById<SingleLineView>(R.id.mSlvCustomerName)
        // Opening the applicant screen loads the customer from the server, so the name is awaited.
        AccountFlow.waitFor { person.tvRightText == "张一" }
        // 已否决（010）：签批意见
        next = open(manager, list, 1, R.id.ll_show_feedback_layout, listOf(R.id.ll_show_feedback_layout, R.id.tv_show_compact_detail))
        AccountFlow.assertStarted(SignFeedActivity::class.java, next)
        // The feedback screen gets the contract bean, whose relativeSerialNo is checked.
        assertEquals("FL202611300011", (next.getSerializableExtra("get_compact_bean_key") as CompactBean).relativeSerialNo)
        // 待提交审批（290）：影像采集
        next = open(manager, list, 2, R.id.tv_editor_compact, listOf(R.id.tv_editor_compact, R.id.tv_show_compact_detail))
        // The edit item's text depends on the status; here it reads image collection.
        assertEquals("影像采集", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_editor_compact).text)
        AccountFlow.assertStarted(ImageCollectionTypeActivity::class.java, next)
        assertEquals("BC202611300010", (next.getSerializableExtra("get_loan_bean_key") as CreateAppBean).serialno)
        // 审批退回（070030）：三项，查看详情 -> 个人合同详情页
        next = open(manager, list, 3, R.id.tv_show_compact_detail, listOf(R.id.ll_show_feedback_layout, R.id.tv_editor_compact, R.id.tv_show_compact_detail))
        // The detail URL is BASE_URL_H5 plus the personal page, with the row's custid and objectno
        // as query parameters.
        assertEquals(AppConfig.BASE_URL_H5 + "contractDetails.html?custid=CU9009&objectno=BC202611300009", detailUrl(next))
        // 其它状态直接打开详情页
        next = open(manager, list, 4, null)
        assertEquals(AppConfig.BASE_URL_H5 + "contractDetails.html?custid=CU9008&objectno=BC202611300008", detailUrl(next))

        // 长按：只有 060 可取消；服务端记下，行显示已取消
        val before = ShadowDialog.getLatestDialog()
        // Long press on row 4 must open no dialog; on row 0 it opens a confirm hint.
        list.findViewHolderForAdapterPosition(4)!!.itemView.performLongClick()
        assertSame(before, ShadowDialog.getLatestDialog())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        AccountFlow.confirmHint()
        // The cancel is checked in the backend's contracts table, where this contract's status
        // must become 100.
        AccountFlow.waitFor { AccountFlow.serverTable("contracts").first { it.asJsonObject["objectno"].asString == "BC202611300012" }.asJsonObject["contractstatus"].asString == "100" }
        // The row then has to show the cancelled state as well.
        AccountFlow.waitFor { "已取消" in row(list, 0) }

        // 筛选：状态取自 compact_status.json，只查当前标签页
        manager.findViewById<View>(R.id.tvCommonRightText).performClick()
        // The filter statuses sit in a GridView inside the latest dialog; item 4 is the
        // returned-by-review status.
        val grid = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gv_compact_filter_layout)
        assertEquals("审核退回", (grid.adapter.getItem(4) as CompactStatus).statusName)
        // Position 4 is tapped with a null view and id 0, as the grid's listener receives them.
        grid.performItemClick(null, 4, 0)
        // Only one personal contract has that status.
        AccountFlow.waitFor { list.adapter!!.itemCount == 1 }
        // The tap on the filtered row opens a dialog, which is dismissed before the tab switch.
        AccountFlow.clickRow(list, 0)
        assertTrue("刘四" in row(list, 0))
        ShadowDialog.getLatestDialog().dismiss()

        // 企业：060 修改 -> 企业主体信息；其它状态 -> 企业合同详情页
        manager.findViewById<TabLayout>(R.id.idTabLayout).getTabAt(1)!!.select()
        val company = manager.tab("05").list()
        AccountFlow.waitFor { company.adapter!!.itemCount == 2 }
        // The company status-060 row offers edit and detail; edit opens the company master screen
        // with the company bean.
        next = open(manager, company, 0, R.id.tv_editor_compact, listOf(R.id.tv_editor_compact, R.id.tv_show_compact_detail))
        AccountFlow.assertStarted(CompanyMasterActivity::class.java, next)
        assertEquals("BC202611300022", (next.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean).serialno)
        val firm = AccountFlow.open<CompanyMasterActivity>(next).findViewById<SingleLineView>(R.id.mSlvCompanyName)
        // The company name is loaded from the server after the screen opens, so it is awaited.
        AccountFlow.waitFor { firm.tvRightText == "上海星辰物流有限公司" }
        // Row 1 has another status, so the tap opens the company detail page directly.
        next = open(manager, company, 1, null)
        val page = AccountFlow.open<FullscreenActivity>(next)
        val url = AppConfig.BASE_URL_H5 + "contractDetailsCompany.html?custid=CU9021&objectno=BC202611300021"
        assertEquals(url, detailUrl(next))
        // Finds the first WebView in the window depth-first, or null if there is none.
        fun web(v: View): WebView? = v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        // The WebView's last loaded URL must equal the extra, showing the page loads the URL it
        // was given.
        assertEquals(url, shadowOf(web(page.window.decorView)!!).lastLoadedUrl)
    }
}
