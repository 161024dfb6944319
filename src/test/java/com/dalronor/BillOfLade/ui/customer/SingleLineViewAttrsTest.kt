/*
 * Inflates the binding-company layout in a bare activity and checks two SingleLineView rows, one
 * set up as a text input and one as a picker. The input row shows its edit field and hides the
 * right-hand label and the arrow; the picker row does the reverse, and each row shows its own
 * label.
 */
package com.dalronor.BillOfLade.ui.customer

import android.app.Activity
import android.view.View
import com.dalronor.BillOfLade.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * SingleLineView reads its attributes by position in R.styleable.SingleLineView, so the app's
 * layouts only show the right label and row kind while that attribute set keeps its order.
 */
@RunWith(RobolectricTestRunner::class)
class SingleLineViewAttrsTest {

    @Test
    fun layoutRowsShowTheirLabelAndKind() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(R.layout.activity_whether_binding_company)

        // The !! fails the test at once if the layout lacks this id.
        val input = activity.findViewById<SingleLineView>(R.id.mSlvCreditCode)!!
        assertEquals("统一社会信用代码", input.tvLeftText.text.toString())
        assertEquals(View.VISIBLE, input.etRightText.visibility)
        assertEquals(View.GONE, input.findViewById<android.widget.TextView>(R.id.tv_right_text).visibility)
        assertEquals(View.GONE, input.ivToNextArrow.visibility)

        val picker = activity.findViewById<SingleLineView>(R.id.mSlvWhetherBinding)!!
        assertEquals("是否挂靠", picker.tvLeftText.text.toString())
        // Each visibility is checked both ways, so a row that shows both parts, or neither, fails.
        assertEquals(View.GONE, picker.etRightText.visibility)
        assertEquals(View.VISIBLE, picker.findViewById<android.widget.TextView>(R.id.tv_right_text).visibility)
        assertEquals(View.VISIBLE, picker.ivToNextArrow.visibility)
    }
}
