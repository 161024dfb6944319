/*
 * Shows a CustomHintDialog over a bare activity and records every answer its callback receives.
 * Confirm reports true and leaves the dialog showing; cancel reports false and dismisses it, so
 * answers ends as true then false.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Activity
import com.dalronor.BillOfLade.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomHintDialogTest {

    @Test
    fun cancelClosesTheDialogAndConfirmLeavesClosingToTheCaller() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableListOf<Boolean>()
        // The callback ignores its first argument and records only the confirm flag.
        val dialog = CustomHintDialog(activity, R.style.CustomHintDialog, "确定删除该担保人？") { _, confirm ->
            answers.add(confirm)
        }.setTitle("提示")
        dialog.show()

        dialog.findViewById<android.view.View>(R.id.custom_hint_dialog_confirm).performClick()
        // Still showing, because the dialog does not close itself on confirm.
        assertTrue(dialog.isShowing)

        dialog.findViewById<android.view.View>(R.id.custom_hint_dialog_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(true, false), answers)
    }
}
