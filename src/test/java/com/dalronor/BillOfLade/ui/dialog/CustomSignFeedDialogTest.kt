/*
 * Builds a CustomSignFeedDialog with preset opinion text and checks that its counter shows the
 * text's length over 300. It checks this once on creation and again after the editor's text
 * changes.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.dalronor.BillOfLade.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The dialog finds its character counter by the number 2131297512, so the layout's counter must
 * keep that id.
 */
@RunWith(RobolectricTestRunner::class)
class CustomSignFeedDialogTest {

    @Test
    fun counterFollowsTheOpinionText() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = CustomSignFeedDialog(activity, "同意签收")
        val counter = dialog.findViewById<TextView>(R.id.tv_sign_feed_count)!!
        assertEquals(2131297512, counter.id)
        // The preset text is four characters, so the counter starts at 4/300.
        assertEquals("4/300", counter.text.toString())

        dialog.findViewById<EditText>(R.id.id_editor_detail)!!.setText("资料齐全，同意签收")
        // Nine characters, counting the full-width comma, give 9/300.
        assertEquals("9/300", counter.text.toString())
    }
}
