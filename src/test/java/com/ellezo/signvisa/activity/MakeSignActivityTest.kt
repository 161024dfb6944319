/*
 * Signs order BFC20260003, whose signer signs on a full page in MakeSignActivity rather than on
 * the bottom sheet. Saving before anything is drawn must leave no signature on the server. After
 * one drawn stroke, saving must bring up the completion dialog reporting 1 of 1 contracts signed,
 * and the server must hold an image for contract C3001 and user U5.
 */
package com.ellezo.signvisa.activity

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ellezo.signvisa.R
import com.ellezo.signvisa.SignFlow
import com.ellezo.signvisa.view
import com.ellezo.signvisa.view.DrawingBocView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Signing with sign method "1": the signature is drawn on a whole page, then uploaded and submitted. */
@RunWith(RobolectricTestRunner::class)
class MakeSignActivityTest {
    private val server = SignFlow.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun pageSignatureIsUploadedAndSubmitted() {
        val (_, entry) = SignFlow.openEntry("BFC20260003")
        val sign = Robolectric.buildActivity(AuthenticationSignActivity::class.java, SignFlow.tapSigner(entry, 0, 0)).setup().get()
        sign.view<View>(R.id.tv_sign).performClick()
        SignFlow.shownDialog(R.id.tv_content)!!.view<View>(R.id.tv_confrim).performClick()
        // Confirming the contract dialog starts MakeSignActivity, so the page is built from the
        // sign screen's next started intent.
        val page = Robolectric.buildActivity(MakeSignActivity::class.java, shadowOf(sign).nextStartedActivity).setup().get()

        page.view<View>(R.id.tv_save).performClick()
        // Right after an empty pad is saved, the server holds no image for this contract and user.
        assertEquals(null, server.signImage("BFC20260003", "C3001", "U5"))
        val pad = page.view<DrawingBocView>(R.id.img_screenshot)
        val t = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // A down event followed by an up event is enough to give the pad a stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 90f, 50f, 0))
        page.view<View>(R.id.tv_save).performClick()

        SignFlow.waitUntil("the completion dialog") { SignFlow.shownDialog(R.id.tv_jump) != null }
        assertEquals("本次签约，需要签署1份协议,已签署1份", SignFlow.shownDialog(R.id.tv_jump)!!.view<TextView>(R.id.tv_hint).text.toString())
        assertNotNull(server.signImage("BFC20260003", "C3001", "U5"))
    }
}
