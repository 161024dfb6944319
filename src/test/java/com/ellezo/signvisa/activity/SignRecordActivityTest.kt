/*
 * Drives the signing entry screen and the record screen together under Robolectric. A contract is
 * signed by hand on the entry screen. Its record button's intent then builds SignRecordActivity,
 * and the re-sign tap on the second row must finish that screen with 259 and the chosen record.
 * Robolectric does not deliver the result between these separately built activities, so the test
 * hands it back with receiveResult. It then polls until the signer shows as being re-signed.
 */
package com.ellezo.signvisa.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ellezo.signvisa.R
import com.ellezo.signvisa.SignFlow
import com.ellezo.signvisa.config.Config
import com.ellezo.signvisa.entity.SignRecordBean
import com.ellezo.signvisa.view
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The order's sign records are listed and a re-sign of a signed contract is started, then signed alone. */
@RunWith(RobolectricTestRunner::class)
class SignRecordActivityTest {
    private val server = SignFlow.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun signedContractIsSentForReSigning() {
        val (_, entry) = SignFlow.openEntry()
        SignFlow.signByHand(entry, 1)

        entry.view<View>(R.id.tv_record).performClick()
        // The click only records the intent in the entry's shadow, and the test builds the next
        // activity from it.
        val recordIntent = shadowOf(entry).nextStartedActivity
        val records = Robolectric.buildActivity(SignRecordActivity::class.java, recordIntent).setup().get()
        val list = records.view<RecyclerView>(R.id.recyclerView)
        // The list has no adapter until its records arrive, so the test polls instead of reading
        // it at once.
        SignFlow.waitUntil("the records") { list.adapter != null }
        // Rows exist as children only after a layout pass, and child 1 is the second row, the one
        // expected to show 已签署.
        SignFlow.layout(list)
        val row = list.getChildAt(1)
        assertEquals("已签署", row.view<TextView>(R.id.tv_status).text.toString())
        row.view<View>(R.id.tv_again).performClick()

        SignFlow.waitUntil("the re-sign") { records.isFinishing }
        val result = shadowOf(records)
        assertEquals(259, result.resultCode)
        // The result carries the contract number, the sign task id and the whole SignRecordBean
        // under data, and all three must name the row tapped.
        assertEquals("B1001", result.resultIntent.getStringExtra(Config.CONTRACTNO))
        assertEquals("C1001-U2", result.resultIntent.getStringExtra(Config.SIGNTASKID))
        assertEquals("U2", (result.resultIntent.getSerializableExtra("data") as SignRecordBean).userId)

        // the entry reloads: the contract is to be signed again, without the element check, and is the only one signed now
        shadowOf(entry).receiveResult(recordIntent, 259, result.resultIntent)
        // Each poll lays out the outer list and then the signer list nested in its first row,
        // because children of either RecyclerView appear only after layout. The poll ends when the
        // second signer's status reads 重签中.
        SignFlow.waitUntil("the reload") {
            SignFlow.layout(entry.view(R.id.recyclerView))
            val signers = entry.view<RecyclerView>(R.id.recyclerView).getChildAt(0)?.findViewById<RecyclerView>(R.id.recycler_view)
            signers?.let { SignFlow.layout(it) }
            signers?.getChildAt(1)?.findViewById<TextView>(R.id.tv_status)?.text?.toString() == "重签中"
        }
        // Tapping signer 1 of contract 0 again yields the intent whose steps are compared.
        assertEquals(arrayListOf("contractSign"), SignFlow.tapSigner(entry, 0, 1).getStringArrayListExtra("steps"))
        // signByHand returns the progress text, which here counts 2 contracts with 1 signed.
        assertEquals("本次签约，需要签署2份协议,已签署1份", SignFlow.signByHand(entry, 1))
    }
}
