/*
 * Launches WebViewActivity from a plain Activity and checks the request code, the web view's
 * settings, link handling and the progress bar through Robolectric's WebView shadow. The web and
 * chrome clients are called directly, since no page really loads.
 */
package com.ellezo.signvisa.activity

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import com.ellezo.signvisa.R
import com.ellezo.signvisa.view
import com.ellezo.signvisa.view.EllezoBocProgressWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's web page keeps links in its own view and hides its progress bar when loaded. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun pageOpensWithProgress() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.launch(caller, "N1", "notice")
        val started = shadowOf(caller).nextStartedActivityForResult
        // launch starts the screen for a result with request code 124, which lets the caller tell
        // this screen's return apart.
        assertEquals(124, started.requestCode)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, started.intent).setup().get()

        val web = page.view<EllezoBocProgressWebView>(R.id.webview)
        assertTrue(web.settings.javaScriptEnabled)
        val link = "http://signesb.ellezo.cn/notice/N1"
        // True from shouldOverrideUrlLoading means the client took the link itself, and
        // lastLoadedUrl shows it was loaded into this same view.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        assertEquals(link, shadowOf(web).lastLoadedUrl)

        val progress = page.view<ProgressBar>(R.id.pb_progress)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 60)
        assertEquals(60, progress.progress)
        // At 60 the bar only moves. At 100 it turns GONE, which also frees its layout space.
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
        assertEquals(View.GONE, progress.visibility)
    }
}
