package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.app.Activity
import android.view.View
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.AccountFlow.nextStarted
import com.dalronor.BillOfLade.AccountFlow.pick
import com.dalronor.BillOfLade.AccountFlow.toast
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.main.ui.fragment.HomeFragment
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.CreatePreliminaryAsGuarantorActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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

        click(start, R.id.mSlvFinancialManager)
        pick(1)
        click(start, R.id.btnNext)
        var next = nextStarted(start)
        AccountFlow.assertStarted(CreatePreliminaryAsGuarantorActivity::class.java, next)
        val bean = next.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean
        assertEquals(listOf("91310115MA1FL0000X", "上海远航物流有限公司", "U1003", "王强", "1", "05"),
            listOf(bean.certid, bean.customername, bean.manageuserid, bean.managername, bean.isAnchored, bean.customertype))

        click(start, R.id.mSlvWhetherBinding)
        pick(1)
        click(start, R.id.btnNext)
        next = nextStarted(start)
        AccountFlow.assertStarted(CreateCompanyContractActivity::class.java, next)
        assertEquals("2", (next.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean).isAnchored)
    }
}
