package com.dalronor.BillOfLade.mvp.ocr.activity

import android.content.Intent
import android.os.Bundle
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens.waitFor
import com.webank.facelight.tools.StandInCamera
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** After the permissions and the server's signature, the card holder's face reports success (2), another face failure (4). */
@RunWith(RobolectricTestRunner::class)
class OCRFaceVerificationActivityTest {

    private fun check(face: String): Int {
        // Set before the screen is built. A value equal to the card number is the face this test
        // expects to pass.
        StandInCamera.faceOf = face
        val card = UserIdCardBean().apply { name = "周九"; cardid = "330106198808081234" }
        val screen = Robolectric.buildActivity(OCRFaceVerificationActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OCRFaceVerificationActivity::class.java).putExtra("key_card_front_data", card))
            .setup().get()
        screen.findViewById<android.view.View>(R.id.btnStartFaceVerification).performClick()
        waitFor("the face check") { screen.isFinishing }
        // last picks the newest matching broadcast, so the second call reads its own result rather
        // than the first call's.
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last { it.action == "update_IdCard_action" }
        val result = sent.getBundleExtra("key_bundle_extra_result") as Bundle
        assertEquals("330106198808081234", (result.getSerializable("key_id_scan_front_result") as UserIdCardBean).cardid)
        return result.getInt("key_id_san_or_live_detection_flag")
    }

    @Test
    fun matchingFacePassesAndAnotherFails() {
        PreReviewScreens.loggedIn()
        assertEquals(2, check("330106198808081234"))
        assertEquals(4, check("330106199003034566"))
    }
}
