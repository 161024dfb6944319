/*
 * Drives AddressEditActivity against AppBackend with an applicant passed in the intent extras. The
 * area is picked in a dialog of NumberPickers, the street and house number are typed, and saving
 * finishes the screen with an AddressBean result. A second screen gets the saved serialNo as
 * familyAddId, loads the address back from the server, and is saved again after a change. Every
 * wait polls through AccountFlow.waitFor for at most ten seconds.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.QdbApplicationLike
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.AppBackend

/** Province, city and district from the server's area data, the detail text, saved under a new serial and returned; reopening reads it back, a re-save keeps the serial. */
@RunWith(RobolectricTestRunner::class)
class AddressEditActivityTest {

    @Test
    fun pickedAreaAndDetailAreSavedAndReturned() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        // This applicant object is reused: familyAddId is set on it later and it is passed to the
        // second screen.
        val applicant = MainApplicantBean().apply { serialno = "BC-A18"; customerid = "CU-A18" }
        val activity = Robolectric.buildActivity(AddressEditActivity::class.java, Intent()
            .putExtra(AddressEditActivity.FROM_ACTIVITY_TYPE_KEY, 30)
            .putExtra(AddressEditActivity.FROM_ACTIVITY_MAIN_APPLICANT_BEAN_TYPE_KEY, applicant)).setup().get()

        activity.findViewById<View>(R.id.mSlvArea).performClick()
        // The picker dialog shows only after the area data has loaded, so the test polls for a
        // shown dialog containing a NumberPicker.
        waitFor { picker() != null }
        // The loaded area data is kept on QdbApplicationLike.mAddressSelectBean.
        assertNotNull(QdbApplicationLike.mAddressSelectBean)
        val root = picker()!!
        // The third NumberPicker in view order is set to 1; with the backend's area data this
        // gives the area text and district code 310112 asserted below.
        views(root).filterIsInstance<NumberPicker>()[2].value = 1
        // The confirm button is found by its shown text, as it has no id used here.
        views(root).filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        assertEquals("上海市上海市闵行区", activity.findViewById<SingleLineView>(R.id.mSlvArea).tvRightText)
        activity.findViewById<SingleLineView>(R.id.mSlvStreet).setEtRightText("莘庄镇")
        activity.findViewById<SingleLineView>(R.id.mSlvHoursNumber).setEtRightText("8号")

        // Tapping the title bar's right text saves; the screen finishes only after the server
        // answers, hence the wait on isFinishing.
        activity.findViewById<View>(R.id.tvCommonRightText).performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = shadowOf(activity).resultIntent.getSerializableExtra(AddressEditActivity.TO_ADDRESS_BEAN_EXTRA_KEY) as AddressBean
        assertEquals("310112", saved.district)
        assertEquals("02", saved.addType)
        assertNotEquals("00", saved.serialNo) // 新地址各有编号，不共用 "00"

        // 再次打开时按地址编号从服务器读回
        applicant.familyAddId = saved.serialNo
        val again = Robolectric.buildActivity(AddressEditActivity::class.java, Intent()
            .putExtra(AddressEditActivity.FROM_ACTIVITY_TYPE_KEY, 30)
            .putExtra(AddressEditActivity.FROM_ACTIVITY_MAIN_APPLICANT_BEAN_TYPE_KEY, applicant)).setup().get()
        // The screen fills its fields once the server returns the address for familyAddId, so the
        // test waits for the street text.
        waitFor { again.findViewById<SingleLineView>(R.id.mSlvStreet).etCenterText == "莘庄镇" }
        // 改过再存：保留原编号，地址里只有新的街道
        again.findViewById<SingleLineView>(R.id.mSlvStreet).setEtRightText("春申路")
        again.findViewById<View>(R.id.tvCommonRightText).performClick()
        waitFor { again.isFinishing }
        val resaved = shadowOf(again).resultIntent.getSerializableExtra(AddressEditActivity.TO_ADDRESS_BEAN_EXTRA_KEY) as AddressBean
        // Comparing a pair checks serial and address together; the address is area, new street and
        // house number, with the old street gone.
        assertEquals(saved.serialNo to "上海市上海市闵行区春申路8号", resaved.serialNo to resaved.address)
    }

    /**
     * Returns the root of the most recent showing dialog that contains a NumberPicker, or null
     * while there is none.
     */
    private fun picker(): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        .lastOrNull { root -> views(root).any { it is NumberPicker } }

    /**
     * Flattens the tree depth-first, each parent before its children.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun waitFor(condition: () -> Boolean) = AccountFlow.waitFor(10_000, condition = condition)
}
