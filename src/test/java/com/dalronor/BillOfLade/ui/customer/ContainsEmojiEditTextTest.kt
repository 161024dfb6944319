/*
 * Checks that ContainsEmojiEditText strips emoji, including one with a skin-tone modifier and a
 * heart with a variation selector. Chinese text, full-width punctuation, the space, digits and ℃
 * all stay.
 */
package com.dalronor.BillOfLade.ui.customer

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContainsEmojiEditTextTest {

    @Test
    fun emojiAreDroppedAndOtherTextIsKept() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editText = ContainsEmojiEditText(activity)

        editText.setText("审批太慢了😀，希望改进👍🏻！❤️ 100℃")

        assertEquals("审批太慢了，希望改进！ 100℃", editText.text.toString())
    }
}
