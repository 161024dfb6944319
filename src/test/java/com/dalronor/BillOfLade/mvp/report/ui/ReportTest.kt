package com.dalronor.BillOfLade.mvp.report.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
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

/** A41 report centre (DRM briefing tab, period chosen) and A42 my performance, each as its tab shows it. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {

    @Before
    fun loggedIn() {
        AppBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        // 登录与选门店写下的（LoginPresenter: phone；CustomBottomDialog: applyUserId、角色）
        SPUtil.putString(app, "phone", "13800000002")
        SPUtil.putString(app, "applyUserId", "U1002")
        SPUtil.putString(app, "user_role_type_list_ley", "[\"102\"]")
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    private fun show(fragment: Fragment): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return host
    }

    @Test
    fun drmBriefingFiguresForTheChosenPeriod() {
        val fragment = DrmDetailFragment.getInstance()
        show(fragment)
        // 未选时间：全部
        waitFor("the figures") { "26单" in texts(fragment.view!!) }
        assertTrue(texts(fragment.view!!).containsAll(listOf("73.9%", "2060000.00元")))

        // 选今天~今天：这段时间没有单，各项为 0
        fragment.view!!.findViewById<View>(R.id.ivSelectDate).performClick()
        for (step in 1..2) {
            val picker = ShadowDialog.getLatestDialog()
            findText(picker.window!!.decorView, "确定")!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitFor("the empty period") { "0单" in texts(fragment.view!!) }
        assertTrue(texts(fragment.view!!).containsAll(listOf("0%", "0.00元")))
    }

    private fun findText(view: View, text: String): View? =
        if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    @Test
    fun myPerformanceAndItsDetailPage() {
        SPUtil.putString(RuntimeEnvironment.getApplication(), "applyUserId", "U1001")
        val fragment = MyPerformanceFragment.getInstance()
        val host = show(fragment)
        waitFor("the figures") { "12\n本月放款单量" in texts(fragment.view!!) }
        assertTrue(texts(fragment.view!!).contains("1\n本月进件单量"))

        fragment.view!!.findViewById<View>(R.id.slvOneYearLoanAmount).performClick()
        val page = shadowOf(host).nextStartedActivity
        assertEquals(FullscreenActivity::class.java.name, page.component!!.className)
        assertEquals(AppConfig.BASE_URL_H5 + "yearLoanAmount.html?userId=U1001", page.getStringExtra("my_performance_h5_url_key"))
    }
}
