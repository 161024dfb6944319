/*
 * Tests the About screen's version display and update offer against the stub backend's appVersion
 * data. With the server version equal to the app's, no new-version mark shows and tapping the
 * version row starts nothing. With a newer server version, the mark and number appear, the row
 * opens the download page, and login shows an update dialog whose confirm opens the same page. The
 * @After hook restores the backend's own data, because one test changes the served version.
 */
package com.dalronor.BillOfLade.mvp.main.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.user.ui.activity.LoginActivity
import com.dalronor.BillOfLade.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** About shows the app's version; a newer version on the server offers its download page, an equal one offers nothing. */
@RunWith(RobolectricTestRunner::class)
class AboutQdbActivityTest {
    /**
     * The download page the server's appVersion data points to. Both the About row and the login
     * dialog must open it.
     */
    private val page = "https://prod.example:8001/download/app.html"

    /** Later tests get the server's own data again. */
    @After
    fun defaultServer() = AccountFlow.freshBackend()

    @Test
    fun anEqualServerVersionOffersNoDownload() {
        // The server's data is left as shipped, so its version equals the app's.
        AccountFlow.freshBackend() // the server's version is the app's 1.0.0
        val about = AccountFlow.open(AboutQdbActivity::class.java)
        assertEquals("版本号： V1.0.0", about.findViewById<TextView>(R.id.mTvVersionName).text.toString())
        // Waiting gives the asynchronous version check time to answer. Otherwise the GONE check
        // below could pass only because no answer had arrived.
        Thread.sleep(500)
        AccountFlow.waitFor { true }
        assertEquals(View.GONE, about.findViewById<View>(R.id.mIvNewVersionMark).visibility)
        about.findViewById<View>(R.id.rl_version_checked).performClick()
        assertNull(shadowOf(about).nextStartedActivity)
    }

    @Test
    fun aNewerServerVersionOffersItsDownloadOnAboutAndAtLogin() {
        // Only itemNo is raised, so the newer version, and not any other change, triggers the
        // offer.
        AccountFlow.freshBackend { it.getAsJsonObject("appVersion").addProperty("itemNo", "1.0.1") }
        val about = AccountFlow.open(AboutQdbActivity::class.java)
        AccountFlow.waitFor { about.findViewById<View>(R.id.mIvNewVersionMark).visibility == View.VISIBLE }
        assertEquals("1.0.1", about.findViewById<TextView>(R.id.mTvServerVersionName).text.toString())
        about.findViewById<View>(R.id.rl_version_checked).performClick()
        val download = shadowOf(about).nextStartedActivity
        // The About row opens the page through an ACTION_VIEW intent, checked together with its
        // URL.
        assertEquals(Intent.ACTION_VIEW to page, download.action to download.dataString)

        val prefs = SPUtil.getSharedPreferences(RuntimeEnvironment.getApplication())
        // firstOpenApp true makes the login screen run its version check. The final assert shows
        // the flag is cleared afterwards.
        prefs.edit().putBoolean("firstOpenApp", true).commit()
        val login = AccountFlow.open(LoginActivity::class.java)
        AccountFlow.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_version_name) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("检测到有新版本：1.0.1", dialog.findViewById<TextView>(R.id.tv_version_name).text.toString())
        dialog.findViewById<View>(R.id.tv_dialog_config).performClick()
        assertEquals(page, shadowOf(login).nextStartedActivity.dataString)
        assertFalse(prefs.getBoolean("firstOpenApp", true))
    }
}
