/*
 * Checks the Me tab after logging in through AccountFlow.meTab, with a fresh backend for each
 * test. The first test reads the account header, then clears the cache through the confirm dialog
 * and expects an empty cache directory and a toast. The second changes the showroom. The pick
 * screen opens with no FROM extra, and choosing the second row updates both the user's storeCode
 * on the server and the local store_code_key. Coming back shows the new name on the row, and the
 * QR code screen, reached through the personal data page, shows the new showroom's manager.
 */
package com.dalronor.BillOfLade.mvp.main.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.user.ui.activity.PersonalDataActivity
import com.dalronor.BillOfLade.mvp.user.ui.activity.SelectStoreActivity
import com.dalronor.BillOfLade.mvp.user.ui.activity.ShowQRCodeActivity
import com.dalronor.BillOfLade.ui.customer.OneLineView
import com.dalronor.BillOfLade.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The Me tab and switching showroom from it (the new showroom's manager on the QR code). */
@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = AccountFlow.freshBackend()

    @Test
    fun showsTheAccountAndClearsTheCache() {
        val (_, me) = AccountFlow.meTab("13800000001", "123456")
        val view = me.requireView()
        assertEquals("张明", view.findViewById<TextView>(R.id.mTvUserName).text.toString())
        // The phone number shows masked, keeping its first three and last four digits.
        assertEquals("138****0001", view.findViewById<TextView>(R.id.mTvUserPhone).text.toString())
        assertEquals("金融经理", view.findViewById<TextView>(R.id.mTvUserRole).text.toString())

        // A 2048-byte file inside a subfolder gives the clear a nested file to delete. Afterwards
        // listFiles may return null or an empty array, and both are accepted.
        File(app.cacheDir, "pictures").apply { mkdirs(); File(this, "a.jpg").writeBytes(ByteArray(2048)) }
        view.findViewById<View>(R.id.llCleanCache).performClick()
        AccountFlow.confirmHint()
        // Half a second of idle lets the clear finish and the toast be posted before the checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(app.cacheDir.listFiles().isNullOrEmpty())
        assertEquals("缓存已清除", AccountFlow.toast())
    }

    @Test
    fun switchingTheShowroomSavesTheNewDefaultAndShowsIt() {
        val (main, me) = AccountFlow.meTab("13800000001", "123456")
        val changeStore = me.requireView().findViewById<OneLineView>(R.id.mOlvChangeStore)
        assertEquals("上海浦东展厅", changeStore.tvCenterText)
        changeStore.performClick()
        val pick = AccountFlow.nextStarted(main)
        assertNull(pick.getStringExtra("FROM"))
        val stores = AccountFlow.open<SelectStoreActivity>(pick)
        // Row 1 is the second showroom in the list, which the server then stores as S002 for user
        // U1001.
        AccountFlow.clickRow(stores.findViewById<RecyclerView>(R.id.mRecyclerView), 1)
        AccountFlow.waitFor { stores.isFinishing }
        assertEquals("S002", AccountFlow.serverTable("users").map { it.asJsonObject }.first { it.get("id").asString == "U1001" }.get("storeCode").asString)
        assertEquals("S002", SPUtil.getSharedPreferences(app).getString("store_code_key", null))

        // The row's text is only checked after MainActivity has come back to the front.
        AccountFlow.comeBack(main)
        assertEquals("上海闵行展厅", changeStore.tvCenterText)

        me.requireView().findViewById<View>(R.id.llUserInfoLayout).performClick()
        val personal = AccountFlow.open<PersonalDataActivity>(AccountFlow.nextStarted(main))
        personal.findViewById<View>(R.id.rlLookQRCode).performClick()
        val qr = AccountFlow.open<ShowQRCodeActivity>(AccountFlow.nextStarted(personal))
        // The manager's name arrives asynchronously, so the test waits for it instead of asserting
        // once.
        AccountFlow.waitFor { qr.findViewById<TextView>(R.id.tvFinancialManager).text.toString() == "赵磊" }
    }
}
