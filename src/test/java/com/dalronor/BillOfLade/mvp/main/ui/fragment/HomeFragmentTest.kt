/*
 * Exercises the home tab inside MainActivity against the stub backend, which runs as a proxy, with
 * the login-time preferences written in loggedIn before each test. The home helper builds
 * MainActivity, takes its single HomeFragment and waits for the hot-product list to fill, so each
 * test starts from loaded server content. The first test follows the tab end to end: the contacts
 * upload, the role entries, the unread badge following the server's counts, pull-to-refresh, and
 * each entry opening its screen with the expected extras. The second swaps in a plain salesman's
 * role preferences and checks that the role-only entries are not visible.
 */
package com.dalronor.BillOfLade.mvp.main.ui.fragment

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.ScreenSteps
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.CarBrandActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.FinancialCalculatorActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductDetailActivity
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.main.ui.adapter.HomeBannerAdapter
import com.dalronor.BillOfLade.mvp.push.model.PushMsgModel
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.ui.web_activity.CarAssessActivity
import com.dalronor.BillOfLade.utils.SPUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend
import java.net.HttpURLConnection
import java.net.URL

/** A6 home dashboard, as a logged-in finance manager (role 101, direct user, roles list with 104) sees it. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val phone = "13800000001"

    @Before
    fun loggedIn() {
        // Started before any screen is built, because the fragment asks for its content once
        // MainActivity is set up.
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        com.dalronor.BillOfLade.AccountFlow.permissionBridge()
        // Called with no entries here. The first test sets two contacts before it builds the
        // screen.
        AccountFlow.addressBook()
        val app = RuntimeEnvironment.getApplication()
        // 登录与选择展厅时写下的偏好
        SPUtil.putString(app, "phone", phone)
        // Role 101, the direct-user flag and a list holding 101 and 104 are the values under which
        // the first test expects all four role entries to be visible. The second test overrides
        // these three keys.
        SPUtil.putString(app, "user_role_type_key", "101")
        SPUtil.putString(app, "is_direct_user_key", "1")
        SPUtil.putString(app, "user_role_type_list_ley", "[\"101\",\"104\"]")
    }

    private fun home(): Pair<MainActivity, HomeFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() fails the test if MainActivity holds no HomeFragment or more than one.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // A non-empty hot-product list marks the first load as finished. The adapter must already
        // be attached, or the !! throws.
        AccountFlow.waitFor { home.requireView().findViewById<RecyclerView>(R.id.mRecyclerViewProduct).adapter!!.itemCount > 0 }
        return main to home
    }

    @Test
    fun showsServerContentAndRoleEntriesAndOpensThem() {
        // 登录时允许了读取通讯录：首页上传手机通讯录
        SPUtil.putBoolean(RuntimeEnvironment.getApplication(), "read_contacts_permission_is_open", true)
        AccountFlow.addressBook("王五:13900001111", "赵六:13900002222")
        val (main, home) = home()
        val view = home.requireView()
        // The upload runs asynchronously, so the server table is polled until both contacts have
        // arrived. The next line then expects them in the address book's order.
        AccountFlow.waitFor { AccountFlow.serverTable("phoneContacts").size() == 2 }
        assertEquals(listOf("王五" to "13900001111", "赵六" to "13900002222"), AccountFlow.serverTable("phoneContacts")
            .map { it.asJsonObject.get("name").asString to it.asJsonObject.get("phone").asString })
        val hot = view.findViewById<RecyclerView>(R.id.mRecyclerViewProduct)
        assertEquals(2, hot.adapter!!.itemCount)
        listOf(R.id.mLlNewApplyAndValuation, R.id.mLlSecondRejectionVerify, R.id.llPersonalPreliminaryApproval, R.id.llNewApplyForCompany)
            .forEach { assertEquals(View.VISIBLE, view.findViewById<View>(it).visibility) }
        // 未读红点跟随服务端的未读数：系统消息读过后，签约放款消息仍未读，红点仍在；都读过才消失
        AccountFlow.waitFor { view.findViewById<View>(R.id.mTvNotifyCount).visibility == View.VISIBLE }
        // Marks one message type as read on the server through the real model and blocks until the
        // server answers, so the next badge check sees the new count.
        val read = { type: String -> PushMsgModel().updateUnreadMsgStatus(hashMapOf("userName" to phone, "readMsgType" to type)).compose(DataTransformer()).blockingFirst() }
        read("sysMsg")
        // The badge is hidden by hand so that its coming back proves onHiddenChanged(false)
        // re-reads the count. With only sysMsg read, the count is still above zero.
        view.findViewById<View>(R.id.mTvNotifyCount).visibility = View.GONE
        home.onHiddenChanged(false)
        AccountFlow.waitFor { view.findViewById<View>(R.id.mTvNotifyCount).visibility == View.VISIBLE }
        read("applyMsg")
        // With both types read, the count is zero and the badge must end up hidden.
        home.onHiddenChanged(false)
        AccountFlow.waitFor { view.findViewById<View>(R.id.mTvNotifyCount).visibility == View.GONE }

        // 下拉刷新重新加载轮播图与热门产品
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        val t = SystemClock.uptimeMillis()
        // A down at y 0 followed 100 ms later by an up at y 600 is a pull long enough to start
        // refreshing. The refresh is checked at once, then the test waits until the reload ends.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 0f, 0))
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10f, 600f, 0))
        assertTrue(refresh.isRefreshing)
        AccountFlow.waitFor { !refresh.isRefreshing }

        // 热门产品 -> 产品详情
        ScreenSteps.clickRow(hot, 0, R.id.constraintLayout)
        // The intent MainActivity started from the row click.
        var next = AccountFlow.nextStarted(main)
        assertEquals(ProductDetailActivity::class.java.name, next.component!!.className)
        assertEquals("P0101", (next.getSerializableExtra("product_detail_key") as ProductChildBean).productId)

        // 轮播图：图片地址（BASE_URL + bannerImage，如适配器所拼）有图
        val banner = view.findViewById<Banner<*, *>>(R.id.mBanner)
        // The picture URL is built from BASE_URL and bannerImage, the same way the adapter builds
        // it. The stub must serve it with status 200 as a PNG.
        val picture = URL(AppConfig.BASE_URL + (banner.adapter as HomeBannerAdapter).getData(0).bannerImage).openConnection() as HttpURLConnection
        assertEquals(200 to "image/png", picture.responseCode to picture.contentType)
        // 轮播图 -> 其产品详情
        val pages = (banner.viewPager2 as ViewPager2).getChildAt(0) as RecyclerView
        AccountFlow.waitFor { pages.childCount > 0 }
        val shown = pages.getChildAt(0).findViewById<View>(R.id.ivBannerUrl)
        AccountFlow.waitFor { (shown as ImageView).drawable != null } // 图片已取到
        assertTrue(shown.height > 0)
        assertEquals(pages.width to pages.height, shown.width to shown.height) // 图片铺满轮播项
        pages.getChildAt(0).performClick()
        next = AccountFlow.nextStarted(main)
        // 循环轮播的第一页是最后一张（B2）
        assertEquals("P0201", (next.getSerializableExtra("product_detail_key") as ProductChildBean).productId)

        // Each remaining shortcut is clicked and its started intent taken before the next click,
        // so nextStarted always reads the latest click.
        view.findViewById<View>(R.id.llFinancialCalculator).performClick()
        assertEquals(FinancialCalculatorActivity::class.java.name, AccountFlow.nextStarted(main).component!!.className)
        view.findViewById<View>(R.id.llCarModelLibrary).performClick()
        next = AccountFlow.nextStarted(main)
        assertEquals(CarBrandActivity::class.java.name, next.component!!.className)
        // The car model library is told through the LoanInfoBean's activityType that it was opened
        // from the home tab.
        assertEquals("HomeFragment", (next.getSerializableExtra("get_loan_bean_key") as LoanInfoBean).activityType)
        view.findViewById<View>(R.id.llCardAssess).performClick()
        next = AccountFlow.nextStarted(main)
        assertEquals(CarAssessActivity::class.java.name, next.component!!.className)
        assertEquals("https://m.che300.com/partner-id-placeholder", next.getStringExtra("HTML_URL"))
    }

    @Test
    fun roleEntriesStayHiddenForAPlainSalesman() {
        val app = RuntimeEnvironment.getApplication()
        // Role 102, not a direct user, with only 102 in the list. The three role entries must not
        // be VISIBLE; GONE and INVISIBLE both pass.
        SPUtil.putString(app, "user_role_type_key", "102")
        SPUtil.putString(app, "is_direct_user_key", "0")
        SPUtil.putString(app, "user_role_type_list_ley", "[\"102\"]")
        val view = home().second.requireView()
        listOf(R.id.mLlNewApplyAndValuation, R.id.mLlSecondRejectionVerify, R.id.llPersonalPreliminaryApproval)
            .forEach { assertFalse(view.findViewById<View>(it).visibility == View.VISIBLE) }
    }
}
