/*
 * Exercises the link and dialog helpers through the screens that use them. These are the contract
 * links on the signing and dispatch screens, the element list, and the back-confirmation dialogs
 * of both. Each next screen is built by Robolectric from the intent the previous one recorded in
 * its shadow, so the flow runs entry, signer tap, link click, PDF viewer. A server made per test
 * instance serves the order, and stop() ends it after each test.
 */
package com.ellezo.signvisa.util

import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ellezo.signvisa.R
import com.ellezo.signvisa.SignFlow
import com.ellezo.signvisa.activity.AuthenticationSignActivity
import com.ellezo.signvisa.activity.BankPDFActivity
import com.ellezo.signvisa.activity.DispatchActivity
import com.ellezo.signvisa.activity.LookPdfActivity
import com.ellezo.signvisa.view
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's helpers as its screens use them: contract links, the element list, the back dialogs. */
@RunWith(RobolectricTestRunner::class)
class ContractLinksTest {
    private val server = SignFlow.startServer()

    @After
    fun stop() = server.stop()

    /**
     * Gathers every ClickableSpan across the whole text. The cast throws ClassCastException if the
     * text is not a Spannable, so it fits only views whose links were set as spans.
     */
    private fun links(view: TextView): Array<ClickableSpan> =
        (view.text as Spannable).let { it.getSpans(0, it.length, ClickableSpan::class.java) }

    @Test
    fun contractLinksOpenTheContracts() {
        val (_, entry) = SignFlow.openEntry()

        // SignUtils.setContractLinks: each contract opens on its own
        val sign = Robolectric.buildActivity(AuthenticationSignActivity::class.java, SignFlow.tapSigner(entry, 0, 0)).setup().get()
        val signLinks = sign.view<TextView>(R.id.tv_contract_link)
        assertEquals("请查看《个人汽车贷款合同》,《抵押合同》", signLinks.text.toString())
        // ContractLinkSpan instances are filtered out, and the second of the remaining clickable
        // spans is the one that opens contract C1002.
        links(signLinks).filter { it !is SignUtils.ContractLinkSpan }[1].onClick(signLinks)
        // BankPDFActivity is built from the intent the click started, and its WebView must have
        // loaded that contract's URL.
        val bank = Robolectric.buildActivity(BankPDFActivity::class.java, shadowOf(sign).nextStartedActivity).setup().get()
        assertEquals("http://signesb.ellezo.cn/contract/C1002", shadowOf(bank.view<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)

        // BackConfirmDialog: confirming leaves with 256
        sign.onBackPressed()
        // The back press only shows the dialog, and the result is set once its confirm view is
        // clicked.
        SignFlow.shownDialog(R.id.tv_confrim)!!.view<View>(R.id.tv_confrim).performClick()
        assertEquals(256, shadowOf(sign).resultCode)

        // ContractLinkHelper: any link opens all the contracts in turn; LoanAdapter lists the signer
        val dispatch = Robolectric.buildActivity(DispatchActivity::class.java, SignFlow.tapSigner(entry, 0, 1)).setup().get()
        val elements = dispatch.view<RecyclerView>(R.id.recyclerView)
        SignFlow.layout(elements)
        // The value in the second row is read after a layout pass, since rows exist only after
        // layout.
        assertEquals("440101199202022222", elements.getChildAt(1).view<TextView>(R.id.tv_value).text.toString())
        val dispatchLinks = dispatch.view<TextView>(R.id.tv_contract_link)
        // Here the first remaining span opens LookPdfActivity at C1001. tv_next then moves the
        // same view on to C1002, so one link walks through both contracts.
        links(dispatchLinks).filter { it !is SignUtils.ContractLinkSpan }[0].onClick(dispatchLinks)
        val look = Robolectric.buildActivity(LookPdfActivity::class.java, shadowOf(dispatch).nextStartedActivity).setup().get()
        val web = look.view<android.webkit.WebView>(R.id.webview)
        assertEquals("http://signesb.ellezo.cn/contract/C1001", shadowOf(web).lastLoadedUrl)
        look.view<View>(R.id.tv_next).performClick()
        assertEquals("http://signesb.ellezo.cn/contract/C1002", shadowOf(web).lastLoadedUrl)

        // LoanBackDialog: confirming leaves with 256
        dispatch.onBackPressed()
        SignFlow.shownDialog(R.id.tv_confrim)!!.view<View>(R.id.tv_confrim).performClick()
        // The same 256 as on the signing screen, though it comes from a different dialog.
        assertEquals(256, shadowOf(dispatch).resultCode)
    }
}
