/*
 * Opens each web screen through its own static start method from a bare host activity, then opens
 * the intent that method started and reads the URL its WebView loaded from the Robolectric shadow.
 * webView searches the decor view depth first, so no screen needs to expose its WebView. The
 * fullscreen test also takes the JavaScript interface registered as NativeMethod and calls goBack
 * on it directly, as a page would.
 */
package com.dalronor.BillOfLade.ui.web_activity

import android.webkit.WebView
import android.widget.FrameLayout
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.internal.AndroidInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** The web pages, and the full-screen H5 page with its JavaScript bridge. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the view itself when it is a WebView, otherwise the first WebView found among its
     * children in order, or null when there is none.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    private fun loaded(activity: Activity) = shadowOf(webView(activity.window.decorView)!!).lastLoadedUrl

    private fun <T : Activity> started(type: Class<T>, start: (Activity) -> Unit): T {
        // The host only serves to start the target, so a plain Activity is enough.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        return AccountFlow.open(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun pagesLoadTheUrlsTheCodeBuilds() {
        val assess = started(CarAssessActivity::class.java) { CarAssessActivity.startCarAssessActivity(it, "车300估值", "https://m.che300.com/partner-id-placeholder") }
        assertEquals("https://m.che300.com/partner-id-placeholder", loaded(assess))
        val faq = started(CommonProblemActivity::class.java) { CommonProblemActivity.startCommonProblemActivity(it, CommonProblemActivity.FROM_COMMON_PROBLEM) }
        // The FAQ flag builds its page from the H5 base URL plus questions.html.
        assertEquals(AppConfig.BASE_URL_H5 + "questions.html", loaded(faq))
        val notes = started(CommonProblemActivity::class.java) { CommonProblemActivity.startCommonProblemActivity(it, CommonProblemActivity.FROM_VERSION_EXPLAIN) }
        // Only the end of the version notes URL is checked.
        assertTrue(loaded(notes)!!.endsWith("imprint.html"))
        // With APPLY_MANAGE_EXPLAIN, the URL given as the third argument is loaded unchanged.
        val detail = started(CommonProblemActivity::class.java) { CommonProblemActivity.startCommonProblemActivity(it, CommonProblemActivity.APPLY_MANAGE_EXPLAIN, AppConfig.BASE_URL_H5 + "detail.html?id=1") }
        assertEquals(AppConfig.BASE_URL_H5 + "detail.html?id=1", loaded(detail))
    }

    @Test
    fun fullscreenPageLoadsItsUrlAndTheBridgeGoesBack() {
        val url = AppConfig.BASE_URL_H5 + "achievement.html"
        val page = started(FullscreenActivity::class.java) { FullscreenActivity.startFullscreenActivity(it, url) }
        val web = webView(page.window.decorView)!!
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The cast fails the test if the object under that name is of another type.
        val bridge = shadowOf(web).getJavascriptInterface("NativeMethod") as AndroidInterface
        // 页面调用 NativeMethod.goBack()：没有上一页时关闭页面
        bridge.goBack()
        AccountFlow.waitFor { page.isFinishing }
    }
}
