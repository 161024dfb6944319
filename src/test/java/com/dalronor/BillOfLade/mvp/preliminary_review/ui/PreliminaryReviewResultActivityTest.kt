/*
 * Drives a pre-review against the backend and checks its result screen. preReview asks the model
 * for a verification code, submits an application with it and returns the server's audit number.
 * resultScreen opens the result activity for that number through its static starter.
 * PreReviewScreens.loggedIn must run first, because the submissions are made as U1001 and the
 * screens read the stored account. The rejected case checks the failure text and cause. The passed
 * case follows continue to the personal application and the list button to the list screen, whose
 * first row opens a detail page.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.CreatePersonContractActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.PreliminaryManagerActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.model.PreliminaryReviewModel
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserPreliminaryData
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens.next
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens.waitFor
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.ui.web_activity.CarAssessActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The result shows the server's status and cause, continue opens the personal application, the list pages and opens details. */
@RunWith(RobolectricTestRunner::class)
class PreliminaryReviewResultActivityTest {

    /**
     * Both calls block with blockingFirst, so the code from the send call is ready before the
     * application that carries it is built; the returned auditno is what the result and list
     * screens look up.
     */
    private fun preReview(name: String, idCard: String): String {
        val model = PreliminaryReviewModel()
        // The phone number is fixed, so every call to this helper asks for a code for the same
        // number and uses the code that call returns.
        val code = model.sendMessage(hashMapOf("phoneNums" to "13700004444")).compose(DataTransformer()).blockingFirst().verificationCode
        return model.submitPreliminary(UserPreliminaryData().apply {
            customerType = "03"; customerName = name; documentNumber = idCard; phoneNumber = "13700004444"
            verificationCode = code; inputuserId = "U1001"; applyUserid = "U1001"
        }).compose(DataTransformer()).blockingFirst().auditno
    }

    /**
     * A plain Activity acts as the caller so the Intent built by the static starter, with the
     * audit number and type 03, can be read back from its shadow and used to build the real
     * screen.
     */
    private fun resultScreen(auditNo: String): PreliminaryReviewResultActivity {
        val caller = Robolectric.setupActivity(android.app.Activity::class.java)
        PreliminaryReviewResultActivity.startPreliminaryReviewResultActivity(caller, auditNo, "03")
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(PreliminaryReviewResultActivity::class.java, intent).setup().get()
    }

    @Test
    fun resultContinuesAndTheListPagesAndOpensDetails() {
        PreReviewScreens.loggedIn()
        // Which result appears depends on the data the server holds for this name and id card;
        // this pair must give the failed status, the cause below and a hidden continue button.
        val rejected = resultScreen(preReview("钱十", "310101199001011234"))
        waitFor("the failed result") { rejected.findViewById<TextView>(R.id.mTvPerLimStatusText).text == "预审批失败" }
        assertEquals("初审未通过", rejected.findViewById<TextView>(R.id.mTvPreliminaryErrorCause).text.toString())
        assertEquals(View.GONE, rejected.findViewById<View>(R.id.mBtnContinueApply).visibility)

        // Ten more submissions with one id card, plus the one kept next, add rows for U1001, so
        // the list opened later has enough to show the 10 rows asserted further down.
        repeat(10) { preReview("孙$it", "330106199003034566") }
        val auditNo = preReview("周九", "330106198808081234")
        val passed = resultScreen(auditNo)
        waitFor("the passed result") { passed.findViewById<TextView>(R.id.mTvPerLimStatusText).text == "预审批通过" }
        // The started Intent is only inspected, not built into an activity; it must name the
        // personal application screen and carry the audit number under intent_audit_no.
        passed.findViewById<View>(R.id.mBtnContinueApply).performClick()
        val apply = shadowOf(passed).nextStartedActivity
        assertEquals(CreatePersonContractActivity::class.java.name, apply.component!!.className)
        assertEquals(auditNo, apply.getStringExtra("intent_audit_no"))

        passed.findViewById<View>(R.id.mBtnPreliminaryList).performClick()
        val list = next(passed, PreliminaryManagerActivity::class.java)
        assertEquals(2, list.findViewById<TabLayout>(R.id.idTabLayout).tabCount)
        lateinit var rows: BaseQuickAdapter<*, *>
        // The rows load off the main thread, so the adapter may be missing or empty at first; the
        // wait polls until an adapter with data exists and keeps it in rows.
        waitFor("the first page") {
            val recycler = list.findViewById<RecyclerView>(R.id.mRecyclerView)
            (recycler?.adapter as? BaseQuickAdapter<*, *>)?.takeIf { it.data.isNotEmpty() }?.also { rows = it } != null
        }
        assertEquals(10, rows.data.size)
        val recycler = list.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Robolectric does not lay out the RecyclerView here, so it is measured and laid out at
        // 1080x1920 to create child views before child 0 is clicked.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        recycler.getChildAt(0).performClick()
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(CarAssessActivity::class.java.name, detail.component!!.className)
        // The key of the extra that holds the detail URL is not fixed here, so the check passes if
        // any extra's value contains the approval-details path with an AU audit number.
        assertTrue(detail.extras!!.keySet().any { "approvalDetails.html?auditNo=AU" in detail.extras!!.get(it).toString() })
    }
}
