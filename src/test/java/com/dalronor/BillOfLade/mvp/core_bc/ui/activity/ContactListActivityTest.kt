/*
 * Exercises ContactListActivity for a married applicant (marriage "2") against AppBackend, with
 * applyUserId U1001 written to preferences first. saveContact fills the one contact and hands in
 * an address through the activity-result path, then taps next. readBack opens a fresh screen with
 * the same intent and waits for the saved contact. In the second test a guarantor audit record is
 * stored first; the same save then ends with a toast and starts no screen.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.view.View
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.user.model.UserModel
import com.dalronor.BillOfLade.mvp.user.model.bean.SRejectionBean
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend

/** A married applicant's contact is saved, the way to the loan data opens (unless a guarantor has not authorized), and the contact is read back, its address once and its relation as saved, also after a re-save. */
@RunWith(RobolectricTestRunner::class)
class ContactListActivityTest {

    /**
     * Both extras use literal keys; the same intent opens every screen here, so each reads the
     * same applicant and application.
     */
    private val intent = Intent()
        .putExtra("from_activity_main_applicant_bean_type_key", MainApplicantBean().apply { customerid = "CU-A19"; marriage = "2" })
        .putExtra("get_apply_bean_key", CreateAppBean().apply { serialno = "BC-A19" })

    @Before
    fun loggedIn() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        // commit writes synchronously, so the value is there before the activity reads it.
        SPUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("applyUserId", "U1001").commit()
    }

    /** Opens the screen, fills the one contact of a married applicant and taps next. */
    private fun saveContact(): ContactListActivity {
        val activity = Robolectric.buildActivity(ContactListActivity::class.java, intent).setup().get()
        assertFalse(activity.findViewById<View>(R.id.mSlvContactsName2).isShown) // 已婚：只一个联系人
        activity.findViewById<SingleLineView>(R.id.mSlvContactsName).setEtRightText("周九妻")
        activity.findViewById<SingleLineView>(R.id.mSlvContactsPhone).setEtRightText("13700004444")
        activity.findViewById<View>(R.id.mSlvContactsAddress).performClick()
        // The address screen is never run: the intent it would start is taken and answered
        // directly.
        val addressIntent = shadowOf(activity).nextStartedActivity
        // -1 is Activity.RESULT_OK; address and street arrive separately, and readBack expects
        // them joined only once.
        shadowOf(activity).receiveResult(addressIntent, -1, Intent().putExtra("to_address_bean_extra_key",
            AddressBean().apply { serialNo = "00"; address = "上海市上海市浦东新区"; street = "张江路1号" })) // 地址编辑对联系人交回的形式
        next(activity)
        return activity
    }

    private fun next(activity: ContactListActivity) {
        // 等屏幕打开时查询的担保人列表到达，再点下一步
        val guarantors = ContactListActivity::class.java.getDeclaredField("mGuarantorList").apply { isAccessible = true }
        waitFor { guarantors.get(activity) != null }
        activity.findViewById<View>(R.id.tvNextPage).performClick()
    }

    /** Opens the screen again and waits for the saved contact; its address shows once. */
    private fun readBack() = Robolectric.buildActivity(ContactListActivity::class.java, intent).setup().get().also {
        waitFor { it.findViewById<SingleLineView>(R.id.mSlvContactsName).etCenterText == "周九妻" }
        // The shown address is the address followed by the street, with neither repeated.
        assertEquals("上海市上海市浦东新区张江路1号", it.findViewById<SingleLineView>(R.id.mSlvContactsAddress).tvRightText)
        assertEquals("朋友", it.findViewById<SingleLineView>(R.id.mSlvRelationsWithApplicants).tvRightText) // 存时预设的关系
    }

    @Test
    fun savedContactOpensTheLoanDataAndIsReadBack() {
        val activity = saveContact()
        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so it is kept in next
        // within the same call.
        waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(LoansDataOneActivity::class.java.name, next!!.component!!.className)

        // 原样再存一次，再读回
        val again = readBack()
        // The read-back contact is saved again unchanged, and the second readBack checks that this
        // does not double the address or alter the relation.
        next(again)
        waitFor { shadowOf(again).nextStartedActivity != null }
        readBack()
    }

    @Test
    fun guarantorInvitedByLinkStopsTheWayUntilAuthorized() {
        // The audit record uses the application's serial BC-A19 as objectno, linking the guarantor
        // to this application.
        UserModel().saveAuditData(SRejectionBean().apply {
            objectno = "BC-A19"; type = "2"; customername = "郑二"; mobileno = "13700006666"; relationship = "06"
        }).compose(DataTransformer()).blockingFirst()
        val activity = saveContact()
        // The wait compares the whole toast text, including the guarantor's name.
        waitFor { AccountFlow.toast() == "保证人【郑二】未授权,请完成授权后提交。" }
        // Null means next opened no screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * Ten seconds more than the address test's limit.
     */
    private fun waitFor(condition: () -> Boolean) = AccountFlow.waitFor(20_000, condition = condition)
}
