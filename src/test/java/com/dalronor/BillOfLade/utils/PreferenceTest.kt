/*
 * Writes through one API and reads through the other, with the application as context. Each test
 * declares its delegates as local delegated properties, so reading storeCode or assigning phone
 * calls the delegate at that point.
 */
package com.dalronor.BillOfLade.utils

import org.robolectric.RuntimeEnvironment
import com.dalronor.BillOfLade.application.QdbApplicationLike
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Keys written with SPUtil are read through the Preference delegate and the other way round: both
 * use one preferences file.
 */
@RunWith(RobolectricTestRunner::class)
class PreferenceTest {
    /**
     * Cast to QdbApplicationLike, so the test application must be of that type or every test fails
     * here.
     */
    private val app = RuntimeEnvironment.getApplication() as QdbApplicationLike

    @Test
    fun spUtilWritesArePreferenceReads() {
        SPUtil.putString(app, "store_code_key", "S001")
        SPUtil.putBoolean(app, "firstOpenApp", true)
        val storeCode: String by Preference("store_code_key", "")
        // The default is false, so assertTrue passes only if the stored true is read.
        val isFirstOpen: Boolean by Preference("firstOpenApp", false)
        assertEquals("S001", storeCode)
        assertTrue(isFirstOpen)
    }

    @Test
    fun preferenceWritesReachSpUtilsFile() {
        // The default is only what a read would return; the assignment below writes without
        // reading.
        var phone: String by Preference("phone", "")
        phone = "13800000000"
        assertEquals("13800000000", SPUtil.getSharedPreferences(app).getString("phone", null))
    }
}
