/*
 * Signs the default order's first signer through AuthenticationSignActivity, using the SignFlow
 * helpers and a new signing server for each test instance. The contract dialog's text is checked
 * before confirming, then a stroke is drawn and saved on the bottom-sheet pad. The completion
 * dialog's hint must report that 2 of 2 contracts are signed, and the server must hold a PNG
 * signature for contract C1002 and user U1. Closing that dialog finishes the activity with
 * RESULT_ALL_SIGNED.
 */
package com.ellezo.signvisa.activity

import android.view.View
import android.widget.TextView
import com.ellezo.signvisa.R
import com.ellezo.signvisa.SignFlow
import com.ellezo.signvisa.tools.EllezoBocSignEnter
import com.ellezo.signvisa.view
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The contracts are confirmed, a signature is drawn, uploaded and submitted, and "signed N of M" shown. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationSignActivityTest {
    /**
     * The server is created with each test instance and stopped in stop, so every test gets its
     * own.
     */
    private val server = SignFlow.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun drawnSignatureIsUploadedAndSubmitted() {
        val (_, entry) = SignFlow.openEntry()
        val intent = SignFlow.tapSigner(entry, 0, 0)
        val activity = Robolectric.buildActivity(AuthenticationSignActivity::class.java, intent).setup().get()

        activity.view<View>(R.id.tv_sign).performClick()
        val contract = ShadowDialog.getLatestDialog()
        assertEquals("本人已阅读并同意《个人汽车贷款合同》,《抵押合同》", contract.view<TextView>(R.id.tv_content).text.toString())
        contract.view<View>(R.id.tv_confrim).performClick()

        SignFlow.drawAndSave(ShadowDialog.getLatestDialog() as BottomSheetDialog)

        SignFlow.waitUntil("the completion dialog") { SignFlow.shownDialog(R.id.tv_jump) != null }
        val complete = SignFlow.shownDialog(R.id.tv_jump)!!
        assertEquals("本次签约，需要签署2份协议,已签署2份", complete.view<TextView>(R.id.tv_hint).text.toString())
        val image = server.signImage(SignFlow.ORDER, "C1002", "U1")
        assertNotNull(image)
        // In every PNG file, bytes 1 to 3 spell PNG in ASCII after the first signature byte, so
        // this confirms the stored upload is a PNG.
        assertTrue(String(image!!, 1, 3, Charsets.US_ASCII) == "PNG")

        complete.view<View>(R.id.tv_jump).performClick()
        assertEquals(EllezoBocSignEnter.RESULT_ALL_SIGNED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
