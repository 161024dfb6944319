package com.dalronor.BillOfLade.mvp.main.ui.activity

import com.dalronor.BillOfLade.AppStart
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.mvp.user.ui.activity.LoginActivity
import com.dalronor.BillOfLade.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: the launcher activity routes a first launch to the guide, a later one to login. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun firstLaunchReachesTheWelcomeGuide() {
        assertEquals(WelcomeActivity::class.java, AppStart.launch().javaClass)
    }

    @Test
    fun laterLaunchReachesLogin() {
        SPUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstOpenApp", true)
        assertEquals(LoginActivity::class.java, AppStart.launch().javaClass)
        // the start points the app at its server over TLS
        assertTrue(AppConfig.BASE_URL.startsWith("https://"))
    }
}
