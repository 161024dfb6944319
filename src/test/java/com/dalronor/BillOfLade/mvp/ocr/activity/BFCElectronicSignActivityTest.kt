package com.dalronor.BillOfLade.mvp.ocr.activity

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.AppStart
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.utils.Preference
import com.ellezo.signvisa.SignFlow
import com.ellezo.remotesign.SplashActivity
import com.ellezo.remotesign.sign.SignSuccessActivity
import com.ellezo.signvisa.tools.EllezoBocSignEnter
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.yanzhenjie.permission.bridge.BridgeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import stub.backend.AppBackend
import stub.remotesign.RemoteSignServer
import stub.signserver.SignServer
import com.ellezo.remotesign.R as RemoteR
import com.ellezo.signvisa.R as SignR

/**
 * The store's contracts awaiting signature; the SDK runs for the chosen one's order (a guarantor's
 * step in the remote video session) and its result comes back to the list. The servers as the start runs them.
 */
@RunWith(RobolectricTestRunner::class)
class BFCElectronicSignActivityTest {
    private lateinit var signServer: SignServer
    private lateinit var remoteSign: RemoteSignServer
    private val vmName = System.getProperty("java.vm.name")

    @Before
    fun servers() {
        AppBackend.startAsProxy()
        AppBackend.reset()
        AppStart.signServers().let { (sign, remote) -> signServer = sign; remoteSign = remote }
        AccountFlow.permissionBridge()
        var store by Preference("store_code_key", "")
        store = "S001"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    }

    @After
    fun stop() {
        signServer.stop()
        remoteSign.stop()
        System.setProperty("java.vm.name", vmName)
    }

    @Test
    fun contractSignedInTheSdkLeavesTheList() {
        val screen = AccountFlow.open(BFCElectronicSignActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        AccountFlow.waitFor { list.adapter!!.itemCount == 2 }

        // 255 (left before signing): the returned tasks are parsed, none is signed, the row stays
        runSdk(screen, list, 1, SignFlow.CREDIT_ORDER) {}

        // 257 (all signed): the borrowers sign by hand, the guarantor in the video session; back in the SDK
        // the guarantor is shown signed, the server marks the contract's stage signed and the row goes
        runSdk(screen, list, 0, SignFlow.ORDER) { entry ->
            SignFlow.signByHand(entry, 0)
            SignFlow.signByHand(entry, 1)
            videoSession(entry)
            SignFlow.waitUntil("the reload") {
                SignFlow.layout(entry.findViewById(SignR.id.recyclerView))
                val signers = entry.findViewById<RecyclerView>(SignR.id.recyclerView).getChildAt(0)?.findViewById<RecyclerView>(SignR.id.recycler_view)
                signers?.let { SignFlow.layout(it) }
                signers?.getChildAt(2)?.findViewById<TextView>(SignR.id.tv_status)?.text?.toString() == "已签署"
            }
        }
        AccountFlow.waitFor { list.adapter!!.itemCount == 1 }
        assertEquals("赵六", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_customer_name).text.toString())
        assertEquals("1", contract("BC202512010001").get("signedStage").asString)
        assertNull(contract("BC202512020001").get("signedStage"))
    }

    /** The guarantor's bodyAuth step: the remote-sign session, the agent's call and its "done" control, the success screen, the result back to the SDK. */
    private fun videoSession(entry: EllezoBocSignEnter) {
        val started = SignFlow.tapSigner(entry, 0, 2)
        val session = Robolectric.buildActivity(SplashActivity::class.java, started).setup().get()
        AccountFlow.waitFor(20000, "the client waiting for an agent") { remoteSign.waitingSignOns().any { remoteSign.waitingAccid(it) != null } }
        val agent = AVChatManager.getInstance()
        val chatId = agent.placeIncomingCall("agent01", remoteSign.waitingAccid(remoteSign.waitingSignOns()[0]), "")
        agent.sendControl("agent01", chatId, 102.toByte())
        AccountFlow.waitFor(20000, "the session's end") { session.isFinishing }
        val success = Robolectric.buildActivity(SignSuccessActivity::class.java, shadowOf(session).nextStartedActivity).setup()
        success.get().findViewById<View>(RemoteR.id.btn_sign_success_back).performClick()
        success.pause().stop().destroy()
        shadowOf(entry).receiveResult(started, shadowOf(session).resultCode, shadowOf(session).resultIntent)
    }

    /** Taps row [row], checks the SDK is started for [order], runs its entry through [steps], leaves it and hands its result back. */
    private fun runSdk(screen: BFCElectronicSignActivity, list: RecyclerView, row: Int, order: String, steps: (EllezoBocSignEnter) -> Unit) {
        AccountFlow.clickRow(list, row)
        var started: ShadowActivity.IntentForResult? = null
        AccountFlow.waitFor { shadowOf(screen).nextStartedActivityForResult?.takeIf { it.intent.component?.className != BridgeActivity::class.java.name }?.also { started = it } != null }
        assertEquals(EllezoBocSignEnter::class.java.name, started!!.intent.component!!.className)
        assertEquals(order, started!!.intent.getStringExtra("orderNo"))
        val entry = Robolectric.buildActivity(EllezoBocSignEnter::class.java, started!!.intent).setup().get()
        SignFlow.waitUntil("the order's contracts") { entry.findViewById<RecyclerView>(SignR.id.recyclerView).adapter != null }
        steps(entry)
        entry.onBackPressed()
        shadowOf(screen).receiveResult(started!!.intent, shadowOf(entry).resultCode, shadowOf(entry).resultIntent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun contract(no: String) = AccountFlow.serverTable("contracts").map { it.asJsonObject }.first { it.get("objectno").asString == no }
}
