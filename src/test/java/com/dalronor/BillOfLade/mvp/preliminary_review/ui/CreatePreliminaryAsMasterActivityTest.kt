package com.dalronor.BillOfLade.mvp.preliminary_review.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRFaceVerificationActivity
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanIDCardResultActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens.next
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens.waitFor
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.web_activity.AuthorizationFileWebViewActivity
import com.webank.mbank.ocr.StandInCamera
import com.webank.mbank.ocr.net.EXIDCardResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A pre-review: scan, correct, face check, SMS code, every letter read, submit, result. */
@RunWith(RobolectricTestRunner::class)
class CreatePreliminaryAsMasterActivityTest {

    private fun click(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Searches depth-first for the first WebView under a view and returns null when there is none.
     * The letters screen's WebView is found by its type.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { webViewIn(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun personalPreReviewFromIdCardToResult() {
        PreReviewScreens.loggedIn()
        // The card images are written as real files in the temp directory, so the confirm step has
        // files at those paths.
        val dir = File(System.getProperty("java.io.tmpdir"), "jobs12-card").apply { mkdirs() }
        StandInCamera.idCard = EXIDCardResult().apply {
            name = "周九"; nation = "汉"; cardNum = "330106198808081234"; birth = "1988.08.08"
            address = "浙江省杭州市西湖区"; office = "杭州市公安局西湖分局"; validDate = "2015.01.01-2035.01.01"
            frontFullImageSrc = File(dir, "front.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
            backFullImageSrc = File(dir, "back.jpg").apply { writeBytes(byteArrayOf(4, 5)) }.path
        }
        // The face shown equals the card number, which is the face this flow expects to pass.
        com.webank.facelight.tools.StandInCamera.faceOf = "330106198808081234"
        val master = Robolectric.buildActivity(CreatePreliminaryAsMasterActivity::class.java).setup().get()

        // A submit before anything is done must stop at the missing ID card.
        click(master, R.id.mTvSubmitPreliminary)
        assertEquals("请扫描客户身份证的头像面和国徽面", ShadowToast.getTextOfLatestToast())

        // The scanned card shows, the address is corrected, confirm uploads and reports back
        click(master, R.id.mIvScanIdCard)
        val scan = next(master, OCRScanIDCardResultActivity::class.java)
        assertEquals("周九", scan.findViewById<EditText>(R.id.mEtCardName).text.toString())
        scan.findViewById<EditText>(R.id.mEtIdCardAddress).setText("浙江省杭州市西湖区文三路1号")
        click(scan, R.id.tvScanConfirm)
        // Confirming uploads the card and reports back asynchronously. ocrStatus reaching
        // OCR_ID_CARD_FINISHED marks both as done.
        waitFor("the card saved and reported") { master.ocrStatus == CreatePreliminaryAsMasterActivity.OCR_ID_CARD_FINISHED }
        assertTrue(scan.isFinishing)
        assertEquals("周九", master.customerName)
        assertTrue(master.cardFrontImageUrl!!.startsWith("http"))

        click(master, R.id.mTvSubmitPreliminary)
        assertEquals("请完成活体检测", ShadowToast.getTextOfLatestToast())

        // The face in front of the camera is the card holder's
        click(master, R.id.mIvFaceVerification)
        val face = next(master, OCRFaceVerificationActivity::class.java)
        click(face, R.id.btnStartFaceVerification)
        waitFor("the face check") { master.ocrStatus == CreatePreliminaryAsMasterActivity.OCR_ALL_FINISHED }
        assertTrue(face.isFinishing)

        // phone and the code the server sends; the button counts down
        master.findViewById<SingleLineView>(R.id.mSlvCustomerPhone).etRightText.setText("13700003333")
        click(master, R.id.mTvGetVerifyCode)
        // A six-character verifyCode shows that the server's answer has arrived.
        waitFor("the SMS code") { master.verifyCode.length == 6 }
        assertTrue(master.findViewById<TextView>(R.id.mTvGetVerifyCode).text.contains("秒后重发"))

        click(master, R.id.mTvSubmitPreliminary)
        waitFor("the letters message") { AccountFlow.toast() == "请先阅读并勾选全部授权书" }

        // The letters open in turn with the applicant's name and ID; the read list comes back
        click(master, R.id.rlPersonalCredit)
        // Peeked rather than taken, so next can still open the letters screen from the same start.
        // The peeked intent is needed later for receiveResult.
        val started = shadowOf(master).peekNextStartedActivityForResult()
        val letters = next(master, AuthorizationFileWebViewActivity::class.java)
        val urls = ArrayList<String>()
        // Six letters are expected. For each one, the test waits until its WebView has loaded a
        // URL, records that URL and clicks btnNext. After the sixth, the screen is expected to be
        // finishing.
        repeat(6) {
            waitFor("letter $it") { webViewIn(letters.window.decorView)?.let { w -> shadowOf(w).lastLoadedUrl } != null }
            urls.add(shadowOf(webViewIn(letters.window.decorView)).lastLoadedUrl)
            click(letters, R.id.btnNext)
        }
        assertEquals(6, urls.distinct().size)
        // Every letter's URL must carry the applicant's name and ID number as query values.
        assertTrue(urls.all { it.contains("name=周九") && it.contains("=330106198808081234") })
        assertTrue(letters.isFinishing)
        shadowOf(master).receiveResult(started.intent, shadowOf(letters).resultCode, shadowOf(letters).resultIntent)
        // The agreement is ticked only after the read list has come back.
        click(master, R.id.mIvAgreeProtocol)

        click(master, R.id.mTvSubmitPreliminary)
        // The final submit opens the result screen. Its status text is waited for, since it
        // arrives from the server.
        val result = next(master, PreliminaryReviewResultActivity::class.java)
        assertTrue(result.getAuditNo().isNotEmpty())
        waitFor("the result") { result.findViewById<TextView>(R.id.mTvPerLimStatusText).text == "预审批通过" }
    }
}
