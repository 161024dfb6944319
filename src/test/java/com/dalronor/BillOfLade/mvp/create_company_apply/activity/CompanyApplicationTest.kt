package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.AccountFlow.nextStarted
import com.dalronor.BillOfLade.AccountFlow.pick
import com.dalronor.BillOfLade.AccountFlow.toast
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.AddressEditActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductNameActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.model.CreateCpContractModel
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.main.ui.fragment.HomeFragment
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.CreatePreliminaryAsGuarantorActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A35-A39: a company loan application, step by step through its screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CompanyApplicationTest {

    @Before
    fun loggedIn() {
        PreReviewScreens.loggedIn()
        AccountFlow.permissionBridge()
        val app = RuntimeEnvironment.getApplication()
        // a direct-sales salesman: the company entry shows and the anchoring can be chosen
        SPUtil.putString(app, "store_code_key", "S001")
        SPUtil.putString(app, "user_role_type_key", "102")
        SPUtil.putString(app, "is_direct_user_key", "1")
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun startChecksTheCodeAndLeadsByAnchoring() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        home.requireView().findViewById<View>(R.id.llNewApplyForCompany).performClick()
        val start = AccountFlow.open<WhetherBindingCompanyActivity>(nextStarted(main))

        val code = start.findViewById<SingleLineView>(R.id.mSlvCreditCode)
        code.etRightText.setText("91310115MA1FL0000O") // O is no code character
        click(start, R.id.btnNext)
        assertEquals("请输入正确的社会统一信用代码", toast())

        code.ivToNextArrow.performClick()
        AccountFlow.scanLicence(start, """{"regNum":"91310115MA1FL0000X","name":"上海远航物流有限公司"}""")
        assertEquals("91310115MA1FL0000X", code.etCenterText)
        click(start, R.id.btnNext)
        assertEquals(start.getString(R.string.hint_please_select_financial_manager), toast())

        pick(1) { click(start, R.id.mSlvFinancialManager) }
        click(start, R.id.btnNext)
        var next = nextStarted(start)
        AccountFlow.assertStarted(CreatePreliminaryAsGuarantorActivity::class.java, next)
        val bean = next.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean
        assertEquals(listOf("91310115MA1FL0000X", "上海远航物流有限公司", "U1003", "王强", "1", "05"),
            listOf(bean.certid, bean.customername, bean.manageuserid, bean.managername, bean.isAnchored, bean.customertype))

        pick(1) { click(start, R.id.mSlvWhetherBinding) }
        click(start, R.id.btnNext)
        next = nextStarted(start)
        AccountFlow.assertStarted(CreateCompanyContractActivity::class.java, next)
        assertEquals("2", (next.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean).isAnchored)
    }

    @Test
    fun stepOneGetsTheContractNumberAndOpensTheEnterprise() {
        val bean = CompanyApplyBean().apply {
            certid = "91310115MA1FL0000X"; customername = "上海远航物流有限公司"; manageuserid = "U1003"; managername = "王强"
            isAnchored = "2"; customertype = "05"
        }
        val step = AccountFlow.open<CreateCompanyContractActivity>(Intent(RuntimeEnvironment.getApplication(), CreateCompanyContractActivity::class.java)
            .putExtra("company_apply_bean_key", bean))
        assertEquals("上海远航物流有限公司", step.findViewById<SingleLineView>(R.id.mSlvCompanyName).etCenterText)
        assertEquals("王强", step.findViewById<SingleLineView>(R.id.mSlvFinancialManager).tvRightText)

        pick(1) { click(step, R.id.mSlvLoanPattern) } // 合作机构放款: a counter-guarantee company is needed
        click(step, R.id.btnNext)
        assertEquals(step.getString(R.string.hint_please_select_help_company), toast())
        pick(0) { click(step, R.id.mSlvHelpCompany) }
        click(step, R.id.mSlvProductName)
        val productIntent = nextStarted(step)
        AccountFlow.assertStarted(ProductNameActivity::class.java, productIntent)
        shadowOf(step).receiveResult(productIntent, Activity.RESULT_OK,
            Intent().putExtra("get_apply_bean_key", ProductChildBean().apply { typeno = "P0101"; typename = "新车标准贷" }))

        click(step, R.id.btnNext)
        val next = nextStarted(step)
        AccountFlow.assertStarted(CompanyMasterActivity::class.java, next)
        val saved = next.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean
        val row = AccountFlow.serverTable("contracts").map { it.asJsonObject }.single { it.get("applyId").asString == saved.applyId }
        assertEquals(listOf("上海远航物流有限公司", "05", "P0101"), listOf("customername", "customertype", "businesstype").map { row.get(it).asString })
        assertEquals("HC01", row.getAsJsonObject("apply").get("helpcreditcompany").asString)
        assertTrue(step.isFinishing)
    }

    /** A18 from [from]'s address row [row]: an area, a street, saved and handed back. */
    private fun address(from: Activity, row: Int, street: String) {
        click(from, row)
        val intent = nextStarted(from)
        val edit = AccountFlow.open<AddressEditActivity>(intent)
        pick(0) { click(edit, R.id.mSlvArea) }
        edit.findViewById<SingleLineView>(R.id.mSlvStreet).setEtRightText(street)
        edit.findViewById<SingleLineView>(R.id.mSlvHoursNumber).setEtRightText("8号")
        click(edit, R.id.tvCommonRightText)
        AccountFlow.waitFor { edit.isFinishing }
        shadowOf(from).receiveResult(intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
    }

    /** A company application as step 1 leaves it, stored by the server. */
    private fun stepOneDone() = CompanyApplyBean().apply {
        certid = "91310115MA1FL0000X"; customername = "上海远航物流有限公司"; manageuserid = "U1003"; managername = "王强"
        isAnchored = "2"; customertype = "05"; putoutcooperationmode = "1"; businesstype = "P0101"; typename = "新车标准贷"; inputuserid = "U1001"
        applyId = CreateCpContractModel().generateCpContractId(GsonUtil.toJson(this)).compose(DataTransformer()).blockingFirst()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<SingleLineView>(id).run { if (isShowEditText) etCenterText else tvRightText }

    @Test
    fun enterpriseApplicantIsSavedAndReadBack() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CompanyMasterActivity::class.java).putExtra("company_apply_bean_key", stepOneDone())
        val master = AccountFlow.open<CompanyMasterActivity>(intent)
        AccountFlow.waitFor { text(master, R.id.mSlvCompanyName) == "上海远航物流有限公司" }
        assertEquals("91310115MA1FL0000X", text(master, R.id.mSlvCreditCode))
        click(master, R.id.btnNext)
        assertEquals(master.getString(R.string.please_select_register_type), toast())

        listOf(R.id.mSlvRegisterType, R.id.mSlvRegisterDate, R.id.mSlvOrganizationNature, R.id.mSlvActualOperatingDate, R.id.mSlvUnitKind)
            .forEach { row -> pick(2) { click(master, row) } }
        mapOf(R.id.mSlvLegalPersonName to "赵六", R.id.mSlvAnnualTurnover to "1200000", R.id.mSlvMobileTelephone to "13700007777",
            R.id.mSlvControlPerson to "赵六", R.id.mSlvProfit to "300000").forEach { (row, value) -> master.findViewById<SingleLineView>(row).setEtRightText(value) }
        master.findViewById<SingleLineView>(R.id.mSlvAnnualTurnover).etRightText.run { onFocusChangeListener.onFocusChange(this, false) }
        assertEquals("100000.0", text(master, R.id.mSlvMonthlyTurnover))
        address(master, R.id.mSlvRegisterAddress, "张江路")
        address(master, R.id.mSlvWorkAddress, "世纪大道")

        click(master, R.id.btnNext)
        val next = nextStarted(master)
        AccountFlow.assertStarted(CompanyGuarantorListActivity::class.java, next)
        val apply = next.getSerializableExtra("get_apply_bean_key") as CompanyApplyBean
        assertEquals(apply.applyId, apply.serialno)

        val again = AccountFlow.open<CompanyMasterActivity>(intent)
        AccountFlow.waitFor { text(again, R.id.mSlvLegalPersonName) == "赵六" }
        assertTrue(text(again, R.id.mSlvRegisterAddress).contains("张江路"))
        assertEquals(listOf("13700007777", "100000.0"), listOf(text(again, R.id.mSlvMobileTelephone), text(again, R.id.mSlvMonthlyTurnover)))
    }
}
