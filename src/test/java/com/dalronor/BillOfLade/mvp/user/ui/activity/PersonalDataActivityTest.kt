/*
 * Walks from the Me tab to the personal data screen, then to the QR code screen, and finally logs
 * out, against a fresh backend. decode reads the code back from the ImageView's bitmap with ZXing
 * and the result is parsed as JSON, so the test checks the encoded fields and not just that an
 * image appeared. Emptying the backend's salesmen table between the two QR visits sends the second
 * visit down the no-manager path. Logging out goes through a confirmation hint; after it, the main
 * screen is finishing too.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account's data from the Me tab, the financial manager's QR code, and log out. */
@RunWith(RobolectricTestRunner::class)
class PersonalDataActivityTest {

    @Test
    fun showsTheAccountItsQrCodeAndLogsOut() {
        AccountFlow.freshBackend()
        val (main, me) = AccountFlow.meTab("13800000001", "123456")
        me.requireView().findViewById<android.view.View>(R.id.llUserInfoLayout).performClick()
        val personal = AccountFlow.open<PersonalDataActivity>(AccountFlow.nextStarted(main))
        assertEquals("张明", personal.findViewById<TextView>(R.id.mTvUserName).text.toString())
        // The phone is masked except for its first three and last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", personal.findViewById<TextView>(R.id.tvUserPhone).text.toString())

        personal.findViewById<android.view.View>(R.id.rlLookQRCode).performClick()
        val qr = AccountFlow.open<ShowQRCodeActivity>(AccountFlow.nextStarted(personal))
        val image = qr.findViewById<ImageView>(R.id.ivQRCode)
        // The bitmap appears only after the screen's asynchronous work, so the test waits for it
        // before reading anything.
        AccountFlow.waitFor { image.drawable is BitmapDrawable }
        assertEquals("张明", qr.findViewById<TextView>(R.id.tvFinancialManager).text.toString())
        val code = JSONObject(decode(image))
        // Keys are read in this order; both user ids come out as the same account here.
        assertEquals(listOf("P001", "S001", "U1001", "U1001", "QdbApplication"),
            listOf("dealerid", "storeid", "inputuserid", "manageuserid", "from").map { code.getString(it) })

        // a store with no financial manager: a message instead of a code
        AccountFlow.serverTable("salesmen").run { while (size() > 0) remove(0) }
        personal.findViewById<android.view.View>(R.id.rlLookQRCode).performClick()
        AccountFlow.open<ShowQRCodeActivity>(AccountFlow.nextStarted(personal))
        AccountFlow.waitFor { AccountFlow.toast() == "获取金融经理失败,请联系运营人员配置金融经理" }

        personal.findViewById<android.view.View>(R.id.tvLogout).performClick()
        // Logout asks first; confirmHint accepts the question.
        AccountFlow.confirmHint()
        AccountFlow.assertStarted(LoginActivity::class.java, AccountFlow.nextStarted(personal))
        // Logging out finishes the main screen as well as the screen that was tapped.
        assertTrue(main.isFinishing && personal.isFinishing)
    }

    /**
     * Copies the bitmap into one int per pixel, with the row stride equal to the width, and passes
     * it to ZXing's QR reader through a hybrid binarizer; decode throws if no code is found.
     */
    private fun decode(image: ImageView): String {
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }
}
