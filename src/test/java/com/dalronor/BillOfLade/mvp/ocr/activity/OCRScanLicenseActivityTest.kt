/*
 * Opens the licence scan screen for a driving licence through AccountFlow.recogniseLicence, which
 * is given the licence fields as JSON. It then checks the DriverLicense that comes back in the
 * result.
 */
package com.dalronor.BillOfLade.mvp.ocr.activity

import android.content.Intent
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.mvp.ocr.model.entity.DriverLicense
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.backend.AppBackend

/** One picture from the picker is sent for recognition and the server's reading goes back to the caller. */
@RunWith(RobolectricTestRunner::class)
class OCRScanLicenseActivityTest {

    @Test
    fun pickedDrivingLicenceIsRecognisedAndReturned() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        // 放在相册里的行驶证照片：证面文字在 JPEG 注释段里
        val result = AccountFlow.recogniseLicence(
            Intent(RuntimeEnvironment.getApplication(), OCRScanLicenseActivity::class.java).putExtra("scan_type", "driver_license_key"),
            """{"carNumber":"沪A12345","carModel":"大众牌SVW7183","carCode":"LSVAU2180N2123456","registerDate":"2021-03-05"}""")
        // The result is read under the same key that was sent as the scan_type extra.
        val licence = result.getSerializableExtra("driver_license_key") as DriverLicense
        assertEquals("沪A12345", licence.carNumber)
        assertEquals("2021-03-05", licence.registerDate)
    }
}
