package com.dalronor.BillOfLade.mvp.push.activity

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AppStart
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.ui.web_activity.CarAssessActivity
import com.dalronor.BillOfLade.utils.SPUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.AppBackend

/** A32: the bell on the home screen, the message overview, the system message list (paged, refresh, load more), read on the server, detail page. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @Before
    fun loggedIn() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        // 登录写下的账号（LoginPresenter: phone；选门店: applyUserId）
        SPUtil.putString(RuntimeEnvironment.getApplication(), "phone", "13800000001")
        SPUtil.putString(RuntimeEnvironment.getApplication(), "applyUserId", "U1001")
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** A pull by [dy] pixels on the refresh layout (down > 0 refreshes, up < 0 loads more). */
    private fun pull(layout: SmartRefreshLayout, dy: Float) {
        val t = SystemClock.uptimeMillis()
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 400f, 0))
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0f, 400f + dy, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The latest toast's text (ToastUtils shows it in its own view). */
    private fun toastText(): String? {
        ShadowToast.getTextOfLatestToast()?.let { return it.toString() }
        fun find(v: View?): String? = if (v is TextView) v.text.toString() else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(ShadowToast.getLatestToast()?.view)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun overviewSystemListMarksReadAndOpensDetail() {
        // 首页的铃铛：有未读时显示红点，点开消息总览
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the unread dot on the bell") { main.findViewById<View>(R.id.mTvNotifyCount)?.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.rlMainNotificationLayout).performClick()
        val bell = shadowOf(main).nextStartedActivity
        assertEquals(AllMessageActivity::class.java.name, bell.component!!.className)
        val overview = Robolectric.buildActivity(AllMessageActivity::class.java, bell).setup().get()
        waitFor("the latest system message") { overview.text(R.id.mTvSystemMsgContent).text == "新车贷款产品上线" }
        assertEquals(View.VISIBLE, overview.text(R.id.mTvSystemMsgCount).visibility)
        assertEquals(View.GONE, overview.text(R.id.mTvApplyMessageCount).visibility)

        overview.findViewById<View>(R.id.rl_system_message_layout).performClick()
        val started = shadowOf(overview).nextStartedActivityForResult
        assertEquals(SystemMessageActivity::class.java.name, started.intent.component!!.className)
        val list = Robolectric.buildActivity(SystemMessageActivity::class.java, started.intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the first page") { rv.adapter!!.itemCount == 2 }

        val refresh = list.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
        pull(refresh, -300f)
        assertEquals("没有更多数据了", toastText())
        pull(refresh, 300f)
        waitFor("the refreshed first page") { !refresh.isRefreshing }
        assertEquals(2, rv.adapter!!.itemCount)

        // 回到总览：服务端已记为已读，红点消失
        shadowOf(overview).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("the unread dot to go") { overview.text(R.id.mTvSystemMsgCount).visibility == View.GONE }

        // 签约放款与初审消息：本账号还没有，列表由服务端取回后显示空状态
        for ((entry, type) in listOf(R.id.ll_apply_message_layout to ApplyMessageActivity::class.java, R.id.rl_preliminary_message_layout to PreliminaryMsgActivity::class.java)) {
            overview.findViewById<View>(entry).performClick()
            val next = shadowOf(overview).nextStartedActivityForResult.intent
            assertEquals(type.name, next.component!!.className)
            val screen = Robolectric.buildActivity(type, next).setup().get()
            waitFor("the empty ${type.simpleName}") { "暂无数据" in AppStart.visibleTexts(screen) }
        }

        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(CarAssessActivity::class.java.name, detail.component!!.className)
        assertEquals(AppConfig.BASE_URL_H5 + "messageDetails.html?id=MS2", detail.getStringExtra("HTML_URL"))
    }
}
