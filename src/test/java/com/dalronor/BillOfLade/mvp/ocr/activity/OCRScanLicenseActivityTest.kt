package com.dalronor.BillOfLade.mvp.ocr.activity

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.ocr.model.entity.DriverLicense
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend
import java.io.File

/** A23: one picture from the picker is sent for recognition and the server's reading goes back to the caller. */
@RunWith(RobolectricTestRunner::class)
class OCRScanLicenseActivityTest {

    @Test
    fun pickedDrivingLicenceIsRecognisedAndReturned() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        // 放在相册里的行驶证照片：证面文字在 JPEG 注释段里
        val text = """{"carNumber":"沪A12345","carModel":"大众牌SVW7183","carCode":"LSVAU2180N2123456","registerDate":"2021-03-05"}""".toByteArray()
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xFE.toByte(), ((text.size + 2) shr 8).toByte(), (text.size + 2).toByte()) +
                text + byteArrayOf(0xFF.toByte(), 0xD9.toByte())
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            .let { File(it, "licence.jpg").writeBytes(jpeg) }

        val activity = Robolectric.buildActivity(OCRScanLicenseActivity::class.java,
            Intent().putExtra("scan_type", "driver_license_key")).setup().get()
        activity.findViewById<View>(R.id.targetImage).performClick()
        val pickIntent = shadowOf(activity).nextStartedActivity
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pickIntent).setup().get()
        val root = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val list = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<ListView>().single()
        shadowOf(list).performItemClick(0)
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<Button>().single { it.text == "确定" }.performClick()
        shadowOf(activity).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        activity.findViewById<View>(R.id.btnDiscern).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val licence = shadowOf(activity).resultIntent.getSerializableExtra("driver_license_key") as DriverLicense
        assertEquals("沪A12345", licence.carNumber)
        assertEquals("2021-03-05", licence.registerDate)
    }
}
