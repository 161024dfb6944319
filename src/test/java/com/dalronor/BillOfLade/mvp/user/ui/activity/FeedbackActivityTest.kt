/*
 * Logs in through the Me tab with AccountFlow on a fresh backend and opens feedback from its row.
 * An empty submit must only show a toast. A padded text must finish the screen and leave exactly
 * one stored row, with trimmed content, the user's phone and version 1.0.0.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Feedback from the Me tab; an empty text is refused, a text is stored by the server. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun anEmptyTextIsRefusedAndATextIsStored() {
        AccountFlow.freshBackend()
        val (main, me) = AccountFlow.meTab("13800000002", "abc12345")
        me.requireView().findViewById<View>(R.id.llFeedback).performClick()
        val feedback = AccountFlow.open<FeedbackActivity>(AccountFlow.nextStarted(main))
        val submit = feedback.findViewById<TextView>(R.id.tvCommonRightText)
        assertEquals("提交", submit.text.toString())
        submit.performClick()
        assertEquals("请输入内容！", AccountFlow.toast())

        // The surrounding spaces must be trimmed before sending, as the stored content check
        // shows.
        feedback.findViewById<EditText>(R.id.etFeedbackContent).setText("  报表中心加载太慢  ")
        submit.performClick()
        // Finishing the screen is the sign that the server accepted the feedback.
        AccountFlow.waitFor { feedback.isFinishing }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_success), AccountFlow.toast())
        // single also proves the earlier empty submit stored nothing.
        val stored = AccountFlow.serverTable("feedback").single().asJsonObject
        assertEquals("13800000002" to "报表中心加载太慢", stored.get("feedbackUserid").asString to stored.get("feedbackContent").asString)
        assertEquals("1.0.0", stored.get("feedbackVersions").asString)
    }
}
