/*
 * Robolectric tests for step 1 of a personal application and for the two result screens, run
 * against a stub backend. The first test creates a preliminary audit through
 * PreliminaryReviewModel and opens CreatePersonContractActivity with its audit number. It then
 * picks the loan mode, hands back a product result and picks a manager. Finally it checks that
 * Next opens the main-applicant screen with the created contract and finishes step 1. loggedIn
 * must run before each test, because it resets the backend and writes the user, store and provider
 * preferences the flow uses. The second test checks that both result screens close step 1 and lead
 * to the contract list or home.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ContractManagerActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.MasterPersonActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductNameActivity
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.model.PreliminaryReviewModel
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserPreliminaryData
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.AppBackend

/** Step 1 of a personal application (with the product pick handed back) and its result screens. */
@RunWith(RobolectricTestRunner::class)
class CreatePersonContractActivityTest {

    @Before
    fun loggedIn() {
        // The proxy is started before reset, so the reset applies to the backend the app's calls
        // reach.
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        // 登录与选择展厅时写下的偏好
        val prefs = SPUtil.getSharedPreferences(RuntimeEnvironment.getApplication())
        // commit() writes synchronously, so the values are stored before any activity is built in
        // the test.
        prefs.edit().putString("applyUserId", "U1001").putString("store_code_key", "S001")
            .putString("store_code_name", "上海浦东展厅").putString("providers_code_key", "P001")
            .putString("providers_name_key", "上海浦东汽车销售有限公司").commit()
    }

    @Test
    fun stepOneCreatesTheContractAndOpensTheMainApplicant() {
        val model = PreliminaryReviewModel()
        // blockingFirst makes each model call synchronous. The code the stub returns for the SMS
        // request is fed straight into the submission, because the audit is only created with a
        // matching code.
        val code = model.sendMessage(hashMapOf("phoneNums" to "13700003333")).compose(DataTransformer()).blockingFirst().verificationCode
        // The audit number in this result is the only link between the preliminary review and the
        // step-1 screen opened below.
        val audit = model.submitPreliminary(UserPreliminaryData().apply {
            customerName = "周九"; documentNumber = "330106198808081234"; phoneNumber = "13700003333"
            inputuserId = "U1001"; verificationCode = code
        }).compose(DataTransformer()).blockingFirst()

        // setup() drives the activity through create, start and resume, so its loading of the
        // audit begins here.
        val activity = Robolectric.buildActivity(CreatePersonContractActivity::class.java,
            Intent().putExtra("intent_audit_no", audit.auditno)).setup().get()
        val name = activity.findViewById<SingleLineView>(R.id.mSlvCustomerName)
        // The customer name arrives asynchronously from the audit, so the test polls before
        // touching the form.
        waitFor { name.tvRightText == "周九" }

        // Next with no loan type chosen must stop at the loan-type hint, so validation runs before
        // any backend call.
        activity.findViewById<View>(R.id.btnNext).performClick()
        assertEquals(activity.getString(R.string.hint_please_select_loan_type), ShadowToast.getTextOfLatestToast())

        // 贷款方式列表未到时，点击只发起查询；合作公司一栏要等选了有合作公司的方式才显示
        val helpCompany = activity.findViewById<View>(R.id.mSlvHelpCompany)
        assertFalse(helpCompany.isShown)
        // The block runs the click inside pick, so item 0 is chosen even though the list is
        // fetched by that same click. Item 0 yields mode "1", for which the partner company row
        // stays hidden.
        AccountFlow.pick(0) { activity.findViewById<View>(R.id.mSlvLoanPattern).performClick() }
        assertEquals("1", activity.createAppBean.putoutcooperationmode)
        assertFalse(helpCompany.isShown)

        activity.findViewById<View>(R.id.mSlvProductName).performClick()
        // nextStartedActivity removes the intent from the queue, so the same intent is reused
        // below to deliver the result.
        val productIntent = shadowOf(activity).nextStartedActivity
        assertEquals(ProductNameActivity::class.java.name, productIntent.component!!.className)
        val product = ProductChildBean().apply { typeno = "P0101"; typename = "新车标准贷" }
        // The product is handed back under get_apply_bean_key with RESULT_OK. Its typeno becomes
        // the bean's businesstype.
        shadowOf(activity).receiveResult(productIntent, Activity.RESULT_OK, Intent().putExtra("get_apply_bean_key", product))
        assertEquals("P0101", activity.createAppBean.businesstype)

        activity.findViewById<View>(R.id.mSlvFinancialManager).performClick()
        // Item 1 of the manager picker maps to user U1003 in the stub's data.
        AccountFlow.pick(1)
        assertEquals("U1003", activity.createAppBean.manageuserid)

        activity.findViewById<View>(R.id.btnNext).performClick()
        var next: Intent? = null
        // The contract is created asynchronously. The intent is captured inside the poll because
        // reading nextStartedActivity consumes it.
        waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(MasterPersonActivity::class.java.name, next!!.component!!.className)
        val created = next!!.getSerializableExtra("get_apply_bean_key") as CreateAppBean
        // A non-empty serialno shows the backend created the contract before MasterPersonActivity
        // was opened.
        assertTrue(created.serialno!!.isNotEmpty())
        assertEquals("周九", created.customername)
        assertTrue(activity.isFinishing)

        // 经销商 P002 只配置了直接放款：没有第二项可选
        SPUtil.putString(RuntimeEnvironment.getApplication(), "providers_code_key", "P002")
        val other = Robolectric.buildActivity(CreatePersonContractActivity::class.java, Intent().putExtra("intent_audit_no", audit.auditno)).setup().get()
        AccountFlow.pick(1) { other.findViewById<View>(R.id.mSlvLoanPattern).performClick() }
        assertEquals("1", other.createAppBean.putoutcooperationmode)
    }

    @Test
    fun resultScreensCloseTheChainAndLeadHomeOrToTheContracts() {
        // AutoApprovalResultActivity needs no extras, so it is built directly.
        leadsOut({ Robolectric.buildActivity(AutoApprovalResultActivity::class.java).setup().get() }, R.id.btnToContractManager)
        // 补充影像后提交成功的结果页（影像页这样打开它）：显示合同号
        val images = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The lambda opens a fresh result screen on each call, because leadsOut opens one screen
        // per button it tests.
        val last = {
            LastApprovalResultActivity.startApplyCompleteActivity(images, CreateAppBean().apply { serialno = "BC202612170001" })
            AccountFlow.open<LastApprovalResultActivity>(shadowOf(images).nextStartedActivity)
        }
        assertTrue(last().findViewById<TextView>(R.id.tvCompactCode).text.contains("BC202612170001"))
        leadsOut(last, R.id.btnBackContractList)
    }

    /** The result screen [open] gives leads to the contracts (closing step 1 behind it) or home. */
    private fun leadsOut(open: () -> Activity, toContracts: Int) {
        // Audit number "none" is enough here, since step 1 only has to be alive so the result
        // screen can close it.
        val step1 = Robolectric.buildActivity(CreatePersonContractActivity::class.java,
            Intent().putExtra("intent_audit_no", "none")).setup().get()
        val result = open()
        result.findViewById<View>(toContracts).performClick()
        // Idling the main looper runs posted work, so step 1's finishing is visible before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(step1.isFinishing)
        assertEquals(ContractManagerActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)

        // A second instance is opened because the first already navigated away to the contract
        // list.
        val again = open()
        again.findViewById<View>(R.id.btnBackHome).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    /**
     * Passes 10_000 and the condition on to AccountFlow.waitFor, which repeats the check until it
     * holds.
     */
    private fun waitFor(condition: () -> Boolean) = AccountFlow.waitFor(10_000, condition = condition)
}
