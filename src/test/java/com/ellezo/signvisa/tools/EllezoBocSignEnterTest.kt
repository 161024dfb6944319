/*
 * Tests the entry activity's result contract: the list it shows for an order, and the result code
 * and serialized contract list it hands back when it ends. Three paths are covered. Back with
 * nothing signed gives RESULT_BACK. An order number the server does not know gives
 * RESULT_LOAD_FAILED. Back after signing the credit order gives RESULT_ALL_SIGNED. Each result is
 * read from the activity's shadow, not through a real caller.
 */
package com.ellezo.signvisa.tools

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ellezo.signvisa.R
import com.ellezo.signvisa.SignFlow
import com.ellezo.signvisa.entity.SignNameBean
import com.ellezo.signvisa.view
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app launches the SDK for an order; its contracts and signers come back under "data". */
@RunWith(RobolectricTestRunner::class)
class EllezoBocSignEnterTest {
    private val server = SignFlow.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun launchListsTheOrderAndReturnsItToTheCaller() {
        val (_, entry) = SignFlow.openEntry()

        val list = entry.view<RecyclerView>(R.id.recyclerView)
        // Two contract rows, and the first row's title is read from its child view.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("个人汽车贷款合同", list.getChildAt(0).view<TextView>(R.id.tv_contract).text.toString())

        // The back press ends the screen, and what a caller would get is read from the shadow's
        // recorded result.
        entry.onBackPressed()
        val shadow = shadowOf(entry)
        assertEquals(EllezoBocSignEnter.RESULT_BACK, shadow.resultCode)
        @Suppress("UNCHECKED_CAST")
        val data = shadow.resultIntent.getSerializableExtra("data") as ArrayList<SignNameBean>
        assertEquals(listOf("个人汽车贷款合同", "抵押合同"), data.map { it.tempName })
        assertEquals(listOf("张三", "李四", "王五"), data[0].taskList.map { it.userName })
        // Nothing was signed before back was pressed, so every task of both contracts still has
        // status "0".
        assertTrue(data.all { contract -> contract.taskList.all { it.status == "0" } })
    }

    @Test
    fun anUnknownOrderEndsWith260() {
        // A plain Activity is the caller, so the started intent can be built directly with an
        // order number the server does not know.
        val caller = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        EllezoBocSignEnter.launch(caller, "NO-SUCH-ORDER", SignFlow.CHANNEL, SignFlow.BOC_URL, SignFlow.ESB_URL, "p")
        val started = shadowOf(caller).nextStartedActivityForResult
        val entry = org.robolectric.Robolectric.buildActivity(EllezoBocSignEnter::class.java, started.intent).setup().get()
        // The activity ends on its own once loading fails, and the test polls for isFinishing.
        SignFlow.waitUntil("the failure") { entry.isFinishing }
        assertEquals(EllezoBocSignEnter.RESULT_LOAD_FAILED, shadowOf(entry).resultCode)
    }

    @Test
    fun allSignedReturns257() {
        val (_, entry) = SignFlow.openEntry(SignFlow.CREDIT_ORDER)
        // The reload is awaited until the first row shows 已签署 before back is pressed, so the
        // result is built from the reloaded list.
        SignFlow.signCreditOrder(entry)
        SignFlow.waitUntil("the reload") {
            SignFlow.layout(entry.view(R.id.recyclerView))
            entry.view<RecyclerView>(R.id.recyclerView).getChildAt(0)?.findViewById<TextView>(R.id.tv_status)?.text?.toString() == "已签署"
        }
        entry.onBackPressed()
        val shadow = shadowOf(entry)
        assertEquals(EllezoBocSignEnter.RESULT_ALL_SIGNED, shadow.resultCode)
        @Suppress("UNCHECKED_CAST")
        val data = shadow.resultIntent.getSerializableExtra("data") as ArrayList<SignNameBean>
        // The first signer of the first contract now has status "1", against "0" in the unsigned
        // case above.
        assertEquals("1", data[0].taskList[0].status)
    }
}
