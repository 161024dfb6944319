/*
 * Tests the message screens for account U1002 against a backend whose data is edited before each
 * test. The home screen's bell leads to the message overview. Each of the three lists is started
 * for a result, so returning RESULT_OK to the overview makes it show the server's read state.
 * Paging is driven by pull, which feeds a down and an up touch to the SmartRefreshLayout and runs
 * the main looper. pagedList and openFirst cover one list's two pages, its read state and the
 * detail page opened by its first row.
 */
package com.dalronor.BillOfLade.mvp.push.activity

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.ui.web_activity.CarAssessActivity
import com.dalronor.BillOfLade.utils.SPUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The bell on the home screen, the message overview, the system / loan-progress / pre-review lists (paged, refresh, load more), read on the server, detail pages. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    /**
     * AccountFlow.freshBackend receives the data JSON, and the loop edits the contracts and audits
     * tables in it before the server serves them.
     */
    @Before
    fun loggedIn() {
        // 数据文件中该账号的合同与初审各复制到 21 条：比一页（20 条）多一条
        AccountFlow.freshBackend { data ->
            for ((table, key, user) in listOf(Triple("contracts", "objectno", "userId"), Triple("audits", "auditno", "applyUserId"))) {
                val rows = data.getAsJsonArray(table)
                val mine = rows.map { it.asJsonObject }.filter { it.get(user)?.asString == "U1002" }
                // Copies of U1002's last row get a new key made of the table name and index, so
                // keys stay unique; with 3 rows, 18 copies keyed contracts0 to contracts17 make
                // 21. If U1002 had no rows, mine.last() would throw.
                repeat(21 - mine.size) { rows.add(mine.last().deepCopy().apply { addProperty(key, "$table$it") }) }
            }
        }
        // 登录写下的账号（LoginPresenter: phone；选门店: applyUserId）
        SPUtil.putString(RuntimeEnvironment.getApplication(), "phone", "13800000002")
        // The screens take the logged-in account from these two preferences.
        SPUtil.putString(RuntimeEnvironment.getApplication(), "applyUserId", "U1002")
    }

    /** Later tests get the server's own data again. */
    @After
    fun defaultServer() = AccountFlow.freshBackend()

    private fun waitFor(what: String, condition: () -> Boolean) = AccountFlow.waitFor(10000, what, condition)

    /** A pull by [dy] pixels on the refresh layout (down > 0 refreshes, up < 0 loads more). */
    private fun pull(layout: SmartRefreshLayout, dy: Float) {
        // Both events share down time t; the up comes 100 ms later at y 400 plus dy with no move
        // events between. Idling the main looper then runs the refresh or load-more work the
        // layout posts.
        val t = SystemClock.uptimeMillis()
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 400f, 0))
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0f, 400f + dy, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun overviewSystemListMarksReadAndOpensDetail() {
        // 首页的铃铛：有未读时显示红点，点开消息总览
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The unread count loads off the main thread, so the dot's visibility is polled instead of
        // read once.
        waitFor("the unread dot on the bell") { main.findViewById<View>(R.id.mTvNotifyCount)?.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.rlMainNotificationLayout).performClick()
        val bell = shadowOf(main).nextStartedActivity
        assertEquals(AllMessageActivity::class.java.name, bell.component!!.className)
        val overview = Robolectric.buildActivity(AllMessageActivity::class.java, bell).setup().get()
        waitFor("the latest system message") { overview.text(R.id.mTvSystemMsgContent).text == "新车贷款产品上线" }
        assertEquals(View.VISIBLE, overview.text(R.id.mTvSystemMsgCount).visibility)
        assertEquals(View.VISIBLE, overview.text(R.id.mTvApplyMessageCount).visibility)
        // 最新一条签约放款消息的时间（合同的录入时间）显示出来
        assertTrue(overview.text(R.id.mTvApplyPushTime).text.isNotEmpty())

        overview.findViewById<View>(R.id.rl_system_message_layout).performClick()
        // The overview starts its lists for a result; receiveResult later plays back that return.
        val started = shadowOf(overview).nextStartedActivityForResult
        assertEquals(SystemMessageActivity::class.java.name, started.intent.component!!.className)
        val list = Robolectric.buildActivity(SystemMessageActivity::class.java, started.intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The system list holds 2 messages, fewer than one page, so load more has nothing to add.
        waitFor("the first page") { rv.adapter!!.itemCount == 2 }

        val refresh = list.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
        // An upward pull on a list that is already complete must show the no-more-data toast.
        pull(refresh, -300f)
        assertEquals("没有更多数据了", AccountFlow.toast())
        pull(refresh, 300f)
        // Refresh reloads the first page; the count is only checked once refreshing has ended.
        waitFor("the refreshed first page") { !refresh.isRefreshing }
        assertEquals(2, rv.adapter!!.itemCount)

        // 回到总览：服务端已记为已读，红点消失
        shadowOf(overview).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("the unread dot to go") { overview.text(R.id.mTvSystemMsgCount).visibility == View.GONE }

        openFirst(list, rv, AppConfig.BASE_URL_H5 + "messageDetails.html?id=MS2")

        // 签约放款与初审消息：每页 20 条，加载更多取第二页；打开即在服务端记为已读；点开一条看详情
        pagedList(overview, R.id.ll_apply_message_layout, ApplyMessageActivity::class.java, R.id.mTvApplyMessageCount, UrlContent.CONTACT_MSG_DETAIL + "BC202611300022")
        pagedList(overview, R.id.rl_preliminary_message_layout, PreliminaryMsgActivity::class.java, R.id.mTvPreliminaryCount, UrlContent.AUDIT_MSG_DETAIL + "AU202611260001")
    }

    /** Opens a list from the overview: two pages from the server, read on the server, the first row's detail page at [url]. */
    private fun pagedList(overview: AllMessageActivity, entry: Int, type: Class<out Activity>, count: Int, url: String) {
        // The list's unread count must be visible before it is opened, since the wait after the
        // return checks that it goes.
        assertEquals(View.VISIBLE, overview.text(count).visibility)
        overview.findViewById<View>(entry).performClick()
        val next = shadowOf(overview).nextStartedActivityForResult.intent
        assertEquals(type.name, next.component!!.className)
        val screen = Robolectric.buildActivity(type, next).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Page one holds 20 of the 21 rows seeded in loggedIn.
        waitFor("the first page of ${type.simpleName}") { rows.adapter!!.itemCount == 20 }
        val layout = screen.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // 滑到末尾再上拉（等上一次加载的收尾动画结束）
        val pullAtEnd = {
            rows.scrollToPosition(rows.adapter!!.itemCount - 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            pull(layout, -300f)
        }
        // The first pull at the end loads page two, which holds only the 21st row.
        pullAtEnd()
        waitFor("the second page of ${type.simpleName}") { rows.adapter!!.itemCount == 21 }
        // Clearing the toasts makes the check below read the toast from the second pull, not an
        // earlier one.
        ShadowToast.reset()
        pullAtEnd()
        assertEquals("没有更多数据了", AccountFlow.toast())
        shadowOf(overview).receiveResult(next, Activity.RESULT_OK, null)
        waitFor("the unread dot of ${type.simpleName} to go") { overview.text(count).visibility == View.GONE }
        openFirst(screen, rows, url)
    }

    /** Taps the first row of a list and checks the detail page it opens. */
    private fun openFirst(list: Activity, rv: RecyclerView, url: String) {
        // The list was scrolled to its end, so it is scrolled back and laid out at 480x800;
        // without a layout, findViewHolderForAdapterPosition(0) would return null.
        rv.scrollToPosition(0)
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(CarAssessActivity::class.java.name, detail.component!!.className)
        // The detail screen gets its page address under HTML_URL.
        assertEquals(url, detail.getStringExtra("HTML_URL"))
    }
}
