package com.ellezo.signvisa

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.ellezo.signvisa.tools.EllezoBocSignEnter
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.signserver.SignServer

/** Non-null view lookups. */
fun <T : android.view.View> Activity.view(id: Int): T = findViewById<T>(id)!!
fun <T : android.view.View> android.app.Dialog.view(id: Int): T = findViewById<T>(id)!!
fun <T : android.view.View> android.view.View.view(id: Int): T = findViewById<T>(id)!!

/** Test path shared by the SDK's tests: the signing-server stand-in and the SDK's entry. */
object SignFlow {
    const val ORDER = "BFC20260001"
    const val CREDIT_ORDER = "BFC20260002"
    const val CHANNEL = "YOUR_CHANNEL_ID"
    const val BOC_URL = "https://cloud.bankofchina.com/gd/sign"
    const val ESB_URL = "http://signesb.ellezo.cn"

    fun startServer(): SignServer = SignServer().apply { startAsHttpProxy() }

    /** Runs the main looper until the condition holds, while the request threads work. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what; last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
    }

    /** The showing dialog that holds the view [id]. */
    fun shownDialog(id: Int): android.app.Dialog? =
        org.robolectric.shadows.ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<android.view.View>(id) != null }

    /** Launches the SDK for an order as the app does and returns the caller and the loaded entry. */
    fun openEntry(orderNo: String = ORDER): Pair<Activity, EllezoBocSignEnter> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        EllezoBocSignEnter.launch(caller, orderNo, CHANNEL, BOC_URL, ESB_URL, "com.dalronor.BillOfLade")
        val started = shadowOf(caller).nextStartedActivityForResult
        val entry = Robolectric.buildActivity(EllezoBocSignEnter::class.java, started.intent).setup().get()
        val list = entry.view<RecyclerView>(R.id.recyclerView)
        waitUntil("the order's contracts") { list.adapter != null }
        layout(list)
        return caller to entry
    }

    fun layout(list: RecyclerView) {
        list.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 4000)
    }

    /** Taps signer [signer] of contract [contract] in the entry's list and returns what it started. */
    fun tapSigner(entry: EllezoBocSignEnter, contract: Int, signer: Int): Intent {
        val list = entry.view<RecyclerView>(R.id.recyclerView)
        layout(list)
        val signers = list.getChildAt(contract).view<RecyclerView>(R.id.recycler_view)
        layout(signers)
        signers.getChildAt(signer).performClick()
        return shadowOf(entry).nextStartedActivity
    }

    /** Signs the credit order's only signer through the SDK: mobile step, then the contract (sign method "0"). */
    fun signCreditOrder(entry: EllezoBocSignEnter) {
        val mobile = Robolectric.buildActivity(com.ellezo.signvisa.activity.DispatchActivity::class.java, tapSigner(entry, 0, 0)).setup().get()
        mobile.view<android.view.View>(R.id.tv_next).performClick()
        val contract = Robolectric.buildActivity(com.ellezo.signvisa.activity.DispatchActivity::class.java, shadowOf(mobile).nextStartedActivity).setup().get()
        contract.view<android.view.View>(R.id.tv_next).performClick()
        shownDialog(R.id.tv_content)!!.view<android.view.View>(R.id.tv_confrim).performClick()
        waitUntil("the signing") { shownDialog(R.id.tv_jump) != null }
        shownDialog(R.id.tv_jump)!!.view<android.view.View>(R.id.tv_jump).performClick()
    }

    /** Draws a stroke on the signature sheet's pad and saves it. */
    fun drawAndSave(sheet: android.app.Dialog) {
        shadowOf(Looper.getMainLooper()).idle()
        val pager = sheet.view<androidx.viewpager.widget.ViewPager>(R.id.viewpager)
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 800, 400)
        val pad = pager.view<com.ellezo.signvisa.view.DrawingBocView>(R.id.img_screenshot)
        val t = android.os.SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 120f, 60f, 0))
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 200f, 40f, 0))
        sheet.view<android.view.View>(R.id.tv_save).performClick()
    }

    /**
     * Signs signer [signer] of the order through the SDK: its identity steps, then the contracts with a drawn
     * signature; returns the completion dialog's count of contracts signed.
     */
    fun signByHand(entry: EllezoBocSignEnter, signer: Int): String {
        var intent = tapSigner(entry, 0, signer)
        while (intent.component!!.className == com.ellezo.signvisa.activity.DispatchActivity::class.java.name) {
            val step = Robolectric.buildActivity(com.ellezo.signvisa.activity.DispatchActivity::class.java, intent).setup().get()
            step.view<android.view.View>(R.id.tv_next).performClick()
            intent = shadowOf(step).nextStartedActivity
        }
        val sign = Robolectric.buildActivity(com.ellezo.signvisa.activity.AuthenticationSignActivity::class.java, intent).setup().get()
        sign.view<android.view.View>(R.id.tv_sign).performClick()
        shownDialog(R.id.tv_confrim)!!.view<android.view.View>(R.id.tv_confrim).performClick()
        drawAndSave(shownDialog(R.id.viewpager)!!)
        waitUntil("the signing") { shownDialog(R.id.tv_jump) != null }
        val complete = shownDialog(R.id.tv_jump)!!
        complete.view<android.view.View>(R.id.tv_jump).performClick()
        return complete.view<android.widget.TextView>(R.id.tv_hint).text.toString()
    }
}
