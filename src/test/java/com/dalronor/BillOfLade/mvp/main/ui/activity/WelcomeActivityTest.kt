/*
 * Drives the first-launch guide under Robolectric. Each test sets the three permissions as granted
 * or denied on the application shadow, starts the app through AppStart.launch, pages the guide's
 * banner to its last image so the start button shows, and clicks it. With the permissions granted,
 * LoginActivity is started, the firstOpenApp preference is saved as true and the guide finishes.
 * With them denied, a BridgeActivity start is recorded and the guide stays open with nothing
 * saved. The grants and denials are made before the guide is built.
 */
package com.dalronor.BillOfLade.mvp.main.ui.activity

import android.Manifest
import android.view.View
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.AppStart
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.user.ui.activity.LoginActivity
import com.dalronor.BillOfLade.utils.SPUtil
import com.youth.banner.Banner
import com.yanzhenjie.permission.bridge.BridgeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The first launch goes from the splash to the guide; the guide's last page starts the app once the permissions are granted. */
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The set both tests grant or deny together on the application shadow.
     */
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA)

    /** From the launcher to the guide, paged to its last image, where the start button shows. */
    private fun guideOnLastPage(): WelcomeActivity {
        AccountFlow.permissionBridge()
        val guide = AppStart.launch() as WelcomeActivity
        val startButton = guide.findViewById<View>(R.id.mStartBtn)
        assertEquals(View.GONE, startButton.visibility)
        guide.findViewById<Banner<*, *>>(R.id.mBanner).setCurrentItem(3, false) // the 3 images sit at 1..3 of the looping pager
        // Idling the main looper lets the queued page change run, and only then is the start
        // button expected to be visible.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, startButton.visibility)
        return guide
    }

    /**
     * Reads the saved first-open flag. The default is false, so a flag that was never saved reads
     * the same as one saved as false.
     */
    private fun firstOpenSaved() = SPUtil.getSharedPreferences(app).getBoolean("firstOpenApp", false)

    @Test
    fun grantedPermissionsSaveTheFirstOpenAndOpenLogin() {
        shadowOf(app).grantPermissions(*permissions)
        val guide = guideOnLastPage()
        guide.findViewById<View>(R.id.mStartBtn).performClick()
        var started: android.content.Intent? = null
        // Each pass idles the looper for 300 ms and keeps the first started activity it finds.
        // This matters because nextStartedActivity removes the entry from the shadow's queue, so
        // it has to be kept in started when it is found.
        AccountFlow.waitFor {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
            shadowOf(guide).nextStartedActivity?.also { started = it } != null
        }
        AccountFlow.assertStarted(LoginActivity::class.java, started!!)
        assertTrue(firstOpenSaved())
        assertTrue(guide.isFinishing)
    }

    @Test
    fun refusedPermissionsLeaveTheUserOnTheGuide() {
        shadowOf(app).denyPermissions(*permissions)
        val guide = guideOnLastPage()
        guide.findViewById<View>(R.id.mStartBtn).performClick()
        var asked: android.content.Intent? = null // the system's permission question, left unanswered
        // The permission prompt is looked for on the application shadow, not on the guide's.
        AccountFlow.waitFor { shadowOf(app).nextStartedActivity?.also { asked = it } != null }
        AccountFlow.assertStarted(BridgeActivity::class.java, asked!!)
        // A full second of idle gives any delayed start time to happen before the test asserts
        // that nothing else was started and nothing was saved.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(shadowOf(guide).nextStartedActivity)
        assertFalse(firstOpenSaved())
        assertFalse(guide.isFinishing)
    }
}
