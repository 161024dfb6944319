/*
 * Checks VerifyManager.verify against a local LicenceServer, using a manager made per test
 * instance and pointed at that server. A refusal clears the cached token and its timing values.
 * With the server stopped, the cached token stays but does not make the key verified.
 */
package com.netease.transcoding

import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.licence.LicenceServer

/** The app-key licence check. */
@RunWith(RobolectricTestRunner::class)
class VerifyManagerTest {
    private val server = LicenceServer()
    private val manager = VerifyManager().apply {
        init(RuntimeEnvironment.getApplication())
        verifyUrl = server.url()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun refusalWipesTheCachedToken() {
        // Seeds a token together with gap and cycleTime. commit writes at once, so verify sees
        // them.
        manager.prefs.preferences.edit().putString("token", "cached").putLong("gap", 5).putLong("cycleTime", 9).commit()

        assertFalse(manager.verify("app-key-under-test"))

        assertNull(manager.prefs.preferences.getString("token", null))
        assertFalse(manager.prefs.preferences.contains("gap"))
        assertFalse(manager.verified)
    }

    @Test
    fun unreachableServerFallsBackToTheCachedTokenWhichDoesNotMatch() {
        manager.prefs.preferences.edit().putString("token", "cached").commit()
        // Stopping before verify makes the request fail, and @After then stops the server a second
        // time.
        server.stop()

        assertFalse(manager.verify("app-key-under-test"))

        assertFalse(manager.verified)
        assertEquals("cached", manager.prefs.preferences.getString("token", null))
    }
}
