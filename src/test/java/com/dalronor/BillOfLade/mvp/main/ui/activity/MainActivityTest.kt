/*
 * Logs in through AccountFlow and checks the main screen. Its three tab buttons show exactly one
 * fragment each, the area data loads into the application's static holder, and the back key needs
 * two presses to finish the activity. The static holder is cleared first, so the wait sees data
 * loaded during this run.
 */
package com.dalronor.BillOfLade.mvp.main.ui.activity

import android.view.KeyEvent
import android.view.ViewGroup
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.QdbApplicationLike
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** After login the main screen's tabs switch, the area data is loaded, and back twice leaves. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabsSwitchAreasLoadAndBackTwiceLeaves() {
        AccountFlow.freshBackend()
        // Cleared so that the non-null wait below proves this login loaded the area data.
        QdbApplicationLike.mAddressSelectBean = null
        val main = AccountFlow.loginToMain("13800000001", "123456")
        // The first child of CommonTabLayout holds the tab views, so its children are tapped by
        // index.
        val tabs = (main.findViewById<CommonTabLayout>(R.id.tab_layout).getChildAt(0) as ViewGroup)
        // A fragment counts as shown when it is added and not hidden, matched by its tag.
        fun shown() = listOf("首页", "报表中心", "我的").filter { main.supportFragmentManager.findFragmentByTag(it)?.let { f -> f.isAdded && !f.isHidden } == true }
        assertEquals(listOf("首页"), shown())
        tabs.getChildAt(1).performClick()
        assertEquals(listOf("报表中心"), shown())
        tabs.getChildAt(2).performClick()
        assertEquals(listOf("我的"), shown())
        tabs.getChildAt(0).performClick()
        assertEquals(listOf("首页"), shown())

        AccountFlow.waitFor { QdbApplicationLike.mAddressSelectBean != null }
        assertTrue(QdbApplicationLike.mAddressSelectBean.options1Items.isNotEmpty())

        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The first back press only shows the exit toast and keeps the activity open.
        assertEquals("再按一次退出程序", AccountFlow.toast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }
}
