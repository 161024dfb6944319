/*
 * Checks that a CleanableEditText clears its text only when a tap lands on its trailing icon. The
 * view is measured and laid out by hand at 600 by 120 pixels, so taps have real coordinates; tap
 * sends a down and an up at the vertical middle.
 */
package com.dalronor.BillOfLade.ui.customer

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CleanableEditTextTest {

    /**
     * Both events share one timestamp and position, so the pair reads as a tap with no movement; y
     * is half the height, 60 here.
     */
    private fun tap(view: View, x: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, view.height / 2f, 0))
        }
    }

    @Test
    fun tappingTheClearIconEmptiesTheFocusedField() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editText = CleanableEditText(activity)
        activity.setContentView(editText)
        editText.setText("13800000000")
        // Focus is set before the taps, matching the focused case this test covers.
        editText.requestFocus()
        editText.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
        editText.layout(0, 0, 600, 120)

        // x = 20 is near the leading edge, away from the icon, so the text stays.
        tap(editText, 20f)
        assertEquals("13800000000", editText.text.toString())

        // 600 minus the end padding minus 2 lands just inside the trailing end of the content
        // area, where the icon is drawn.
        tap(editText, editText.width - editText.paddingEnd - 2f)
        assertEquals("", editText.text.toString())
    }
}
