/*
 * Walks a company loan application through its screens on top of AppBackend's tables. The start
 * screen checks the credit code and chooses the next screen by the anchoring value, and step 1
 * saves the contract. The enterprise form saves the applicant. The guarantor list adds personal,
 * company and link guarantors and blocks the loan data until every one is complete. The guarantor
 * pre-review stores an audit. Most screens are opened from the intent their predecessor started,
 * and results are passed back by hand with receiveResult. stepOneDone and stepTwoDone run the
 * earlier steps through the contract model's server calls, so a test can begin mid-flow.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.AccountFlow.assertStarted
import com.dalronor.BillOfLade.AccountFlow.nextStarted
import com.dalronor.BillOfLade.AccountFlow.open
import com.dalronor.BillOfLade.AccountFlow.pick
import com.dalronor.BillOfLade.AccountFlow.toast
import com.dalronor.BillOfLade.AccountFlow.waitFor
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ContactsBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_company.CompanyApplyBean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.ContactListPresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.AddressEditActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.LoansDataOneActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductNameActivity
import com.dalronor.BillOfLade.mvp.create_company_apply.model.CreateCpContractModel
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRFaceVerificationActivity
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanIDCardResultActivity
import com.dalronor.BillOfLade.mvp.main.ui.fragment.HomeFragment
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.CreatePreliminaryAsGuarantorActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreliminaryReviewResultActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SecondRejectionVerifyActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SendSecondRejectionResultActivity
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.SPUtil
import com.webank.mbank.ocr.StandInCamera
import com.webank.mbank.ocr.net.EXIDCardResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A company loan application, step by step through its screens, against the backend stand-in. */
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

    /**
     * A missing id makes findViewById return null, and the click then throws, failing the test.
     */
    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** Opens screen [T] with [bean] under [key], as the screen before it does. */
    private inline fun <reified T : Activity> screen(key: String, bean: CompanyApplyBean): T =
        open(Intent(RuntimeEnvironment.getApplication(), T::class.java).putExtra(key, bean))

    /** The application as the start screen hands it on. */
    private fun started(anchored: String) = CompanyApplyBean().apply {
        // These six fields are exactly the ones the start-screen test asserts in the bean it hands
        // on. The tests below pass "1" or "2" as [anchored].
        certid = "91310115MA1FL0000X"; customername = "上海远航物流有限公司"; manageuserid = "U1003"; managername = "王强"
        isAnchored = anchored; customertype = "05"
    }

    @Test
    fun startChecksTheCodeAndLeadsByAnchoring() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        home.requireView().findViewById<View>(R.id.llNewApplyForCompany).performClick()
        // open builds and runs the screen from the intent the home fragment's company entry
        // started.
        val start = open<WhetherBindingCompanyActivity>(nextStarted(main))

        val code = start.findViewById<SingleLineView>(R.id.mSlvCreditCode)
        code.etRightText.setText("91310115MA1FL0000O") // O is no code character
        click(start, R.id.btnNext)
        assertEquals("请输入正确的社会统一信用代码", toast())

        code.ivToNextArrow.performClick()
        // The licence scan is fed this JSON, and its regNum ends up in the code row's centre text.
        AccountFlow.scanLicence(start, """{"regNum":"91310115MA1FL0000X","name":"上海远航物流有限公司"}""")
        assertEquals("91310115MA1FL0000X", code.etCenterText)
        click(start, R.id.btnNext)
        assertEquals(start.getString(R.string.hint_please_select_financial_manager), toast())

        // Manager entry 1 is the one that puts U1003 and 王强 into the bean checked below.
        pick(1) { click(start, R.id.mSlvFinancialManager) }
        click(start, R.id.btnNext)
        // With the default anchoring, Next leads to the guarantor pre-review with isAnchored "1".
        // Choosing binding entry 1 below switches the value to "2", and Next then leads to step 1
        // instead.
        var next = nextStarted(start)
        assertStarted(CreatePreliminaryAsGuarantorActivity::class.java, next)
        val bean = next.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean
        assertEquals(listOf("91310115MA1FL0000X", "上海远航物流有限公司", "U1003", "王强", "1", "05"),
            listOf(bean.certid, bean.customername, bean.manageuserid, bean.managername, bean.isAnchored, bean.customertype))

        pick(1) { click(start, R.id.mSlvWhetherBinding) }
        click(start, R.id.btnNext)
        next = nextStarted(start)
        assertStarted(CreateCompanyContractActivity::class.java, next)
        assertEquals("2", (next.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean).isAnchored)
    }

    @Test
    fun stepOneGetsTheContractNumberAndOpensTheEnterprise() {
        val step = screen<CreateCompanyContractActivity>("company_apply_bean_key", started("2"))
        assertEquals("上海远航物流有限公司", step.findViewById<SingleLineView>(R.id.mSlvCompanyName).etCenterText)
        assertEquals("王强", step.findViewById<SingleLineView>(R.id.mSlvFinancialManager).tvRightText)

        assertFalse(step.findViewById<View>(R.id.mSlvHelpCompany).isShown) // no mode picked yet
        pick(1) { click(step, R.id.mSlvLoanPattern) } // 合作机构放款: a counter-guarantee company is needed
        click(step, R.id.btnNext)
        assertEquals(step.getString(R.string.hint_please_select_help_company), toast())
        pick(0) { click(step, R.id.mSlvHelpCompany) }
        click(step, R.id.mSlvProductName)
        val productIntent = nextStarted(step)
        assertStarted(ProductNameActivity::class.java, productIntent)
        // Results are not carried between these screens on their own, so the product pick is
        // delivered with receiveResult. It is shaped as ProductNameActivity returns it: a
        // ProductChildBean under get_apply_bean_key.
        shadowOf(step).receiveResult(productIntent, Activity.RESULT_OK,
            Intent().putExtra("get_apply_bean_key", ProductChildBean().apply { typeno = "P0101"; typename = "新车标准贷" }))

        click(step, R.id.btnNext)
        val next = nextStarted(step)
        assertStarted(CompanyMasterActivity::class.java, next)
        val saved = next.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean
        // The contracts row is matched by the applyId the step put in the bean. Its businesstype
        // is the picked typeno P0101, and its help company is the entry picked at index 0.
        val row = AccountFlow.serverTable("contracts").map { it.asJsonObject }.single { it.get("applyId")?.asString == saved.applyId }
        assertEquals(listOf("上海远航物流有限公司", "05", "P0101"), listOf("customername", "customertype", "businesstype").map { row.get(it).asString })
        assertEquals("picc-hxb", row.getAsJsonObject("apply").get("helpcreditcompany").asString)
        assertTrue(step.isFinishing)
        // loan page 1 (A21) reads the help company from the contract detail (the serial as the enterprise step sets it)
        saved.serialno = row.get("objectno").asString
        val pageOne = open<LoansDataOneActivity>(Intent(step, LoansDataOneActivity::class.java).putExtra("get_apply_bean_key", saved))
        // mLoanInfoBean is read straight from the activity. The typename wait shows the contract
        // detail has loaded before the help company is compared.
        waitFor { pageOne.mLoanInfoBean.typename == "新车标准贷" }
        assertEquals("picc-hxb", pageOne.mLoanInfoBean.helpcreditcompany)
    }

    /** A18 from [from]'s address row [row]: an area, a street, saved and handed back. */
    private fun address(from: Activity, row: Int, street: String) {
        click(from, row)
        val intent = nextStarted(from)
        val edit = open<AddressEditActivity>(intent)
        pick(0) { click(edit, R.id.mSlvArea) }
        edit.findViewById<SingleLineView>(R.id.mSlvStreet).setEtRightText(street)
        edit.findViewById<SingleLineView>(R.id.mSlvHoursNumber).setEtRightText("8号")
        // The save click makes the edit screen finish, and that is waited for before its result is
        // read.
        click(edit, R.id.tvCommonRightText)
        waitFor { edit.isFinishing }
        // The edit screen's result code and intent are forwarded to [from] by hand, without which
        // the row would never get the address. In the contact test, area entry 0, 莘庄镇 and 8号 read
        // back as 上海市上海市浦东新区莘庄镇8号.
        shadowOf(from).receiveResult(intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
    }

    /** A company application as step 1 leaves it, stored by the server. */
    private fun stepOneDone() = started("2").apply {
        putoutcooperationmode = "1"; businesstype = "P0101"; typename = "新车标准贷"; inputuserid = "U1001"
        // blockingFirst waits for the contract id from the server, so the returned bean already
        // carries the applyId the later screens look up.
        applyId = CreateCpContractModel().generateCpContractId(GsonUtil.toJson(this)).compose(DataTransformer()).blockingFirst()
    }

    /**
     * Editable rows keep their value in the centre edit text and picker rows keep it in the right
     * text. Choosing by isShowEditText lets one helper read both kinds.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<SingleLineView>(id).run { if (isShowEditText) etCenterText else tvRightText }

    /** The enterprise form (applicant or company guarantor): pickers, legal person [legalPerson], figures, both addresses. */
    private fun enterpriseForm(form: Activity, legalPerson: String) {
        // Entry 2 is chosen in each of these five pickers.
        listOf(R.id.mSlvRegisterType, R.id.mSlvRegisterDate, R.id.mSlvOrganizationNature, R.id.mSlvActualOperatingDate, R.id.mSlvUnitKind)
            .forEach { row -> pick(2) { click(form, row) } }
        mapOf(R.id.mSlvLegalPersonName to legalPerson, R.id.mSlvAnnualTurnover to "1200000", R.id.mSlvMobileTelephone to "13700007777",
            R.id.mSlvControlPerson to legalPerson, R.id.mSlvProfit to "300000").forEach { (row, value) -> form.findViewById<SingleLineView>(row).setEtRightText(value) }
        // The turnover field's focus listener is called directly with hasFocus false, as when the
        // user leaves the field. That fills the monthly turnover, 1200000 / 12 = 100000.0, which
        // the callers check.
        form.findViewById<SingleLineView>(R.id.mSlvAnnualTurnover).etRightText.run { onFocusChangeListener.onFocusChange(this, false) }
        address(form, R.id.mSlvRegisterAddress, "张江路")
        address(form, R.id.mSlvWorkAddress, "世纪大道")
    }

    @Test
    fun enterpriseApplicantIsSavedAndReadBack() {
        val master = screen<CompanyMasterActivity>("company_apply_bean_key", stepOneDone())
        // The company name loads from the saved contract, so it is waited for before the form is
        // used.
        waitFor { text(master, R.id.mSlvCompanyName) == "上海远航物流有限公司" }
        assertEquals("91310115MA1FL0000X", text(master, R.id.mSlvCreditCode))
        click(master, R.id.btnNext)
        // Next on an untouched form is refused with the register-type toast.
        assertEquals(master.getString(R.string.please_select_register_type), toast())

        enterpriseForm(master, "赵六")
        assertEquals("100000.0", text(master, R.id.mSlvMonthlyTurnover))

        click(master, R.id.btnNext)
        val next = nextStarted(master)
        assertStarted(CompanyGuarantorListActivity::class.java, next)
        val apply = next.getSerializableExtra("get_apply_bean_key") as CompanyApplyBean
        // After the save, the guarantor list receives a bean whose serialno equals its applyId.
        assertEquals(apply.applyId, apply.serialno)

        // A second instance built from the same intent has to show what was saved, not what was
        // typed into the first.
        val again = open<CompanyMasterActivity>(master.intent)
        waitFor { text(again, R.id.mSlvLegalPersonName) == "赵六" }
        assertTrue(text(again, R.id.mSlvRegisterAddress).contains("张江路"))
        assertEquals(listOf("13700007777", "100000.0"), listOf(text(again, R.id.mSlvMobileTelephone), text(again, R.id.mSlvMonthlyTurnover)))
    }

    /** Steps 1 and 2 done: the enterprise saved, the contract number handed on. */
    private fun stepTwoDone() = stepOneDone().also { apply ->
        val enterprise = MainApplicantBean().apply { applyId = apply.applyId; legalPerson = "赵六" }
        // saveOrUpdateCpData returns the serial number that becomes serialno. The loan data screen
        // is later expected to receive this same serial.
        apply.serialno = CreateCpContractModel().saveOrUpdateCpData(GsonUtil.toJson(enterprise)).compose(DataTransformer()).blockingFirst()
    }

    private fun guarantorList(apply: CompanyApplyBean) = screen<CompanyGuarantorListActivity>("get_apply_bean_key", apply)

    /** Add guarantor, [way] of the dialog (on site or by link); the screen it opens. */
    private fun <T : Activity> add(list: CompanyGuarantorListActivity, way: Int): T {
        // The title-bar text on the list opens the add dialog, and [way] is the id of one of its
        // choices.
        click(list, R.id.tvCommonRightText)
        ShadowDialog.getLatestDialog().findViewById<View>(way).performClick()
        // T is fixed by the caller, as in add<CompanyGuarantorAddActivity>.
        return AccountFlow.open(nextStarted(list))
    }

    /** Opens the letters from [row] and reads all [count] of them; the read flags go back. */
    private fun readLetters(from: Activity, row: Int, count: Int) {
        click(from, row)
        val intent = nextStarted(from)
        val letters = open<Activity>(intent)
        // Next is clicked [count] times, once per letter, and the result the letters screen sets
        // is then forwarded to [from].
        repeat(count) { click(letters, R.id.btnNext) }
        shadowOf(from).receiveResult(intent, shadowOf(letters).resultCode, shadowOf(letters).resultIntent)
    }

    /** A9 from [from]'s [scanRow]: the card [name]/[idCard] scanned and confirmed; the result screen. */
    private fun scanCard(from: Activity, scanRow: Int, name: String, idCard: String): Activity {
        // The image paths have to name existing files, so two small files are written under the
        // temp directory. mkdirs leaves an existing directory as it is.
        val dir = File(System.getProperty("java.io.tmpdir"), "j15-card").apply { mkdirs() }
        StandInCamera.idCard = EXIDCardResult().apply {
            this.name = name; nation = "汉"; cardNum = idCard; birth = "1985.05.05"; address = "浙江省杭州市西湖区"
            office = "杭州市公安局西湖分局"; validDate = "2015.01.01-2035.01.01"
            frontFullImageSrc = File(dir, "front.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
            backFullImageSrc = File(dir, "back.jpg").apply { writeBytes(byteArrayOf(4, 5)) }.path
        }
        // The face side is given the same id number as the card.
        com.webank.facelight.tools.StandInCamera.faceOf = idCard
        click(from, scanRow)
        val scan = open<OCRScanIDCardResultActivity>(nextStarted(from))
        // In the on-site flow, confirming the card starts the face screen, which face(scan) then
        // opens from this screen.
        click(scan, R.id.tvScanConfirm)
        return scan
    }

    /** A10 as [from] started it: the card holder's face. */
    private fun face(from: Activity) = click(open<OCRFaceVerificationActivity>(nextStarted(from)), R.id.btnStartFaceVerification)

    private fun row(list: RecyclerView, position: Int): View {
        // A row can be looked up only once the adapter holds more than [position] items.
        waitFor { (list.adapter?.itemCount ?: 0) > position }
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 1080 × 1920 first. Without this, findViewHolderForAdapterPosition returns null
        // and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun personalGuarantorIsAddedOnSiteAndCompletedWithContacts() {
        val list = guarantorList(stepTwoDone())
        // The empty layout showing confirms the list loaded with no guarantors yet.
        waitFor { list.findViewById<View>(R.id.mLlNotDataLayout).visibility == View.VISIBLE }
        // The site choice leads to the on-site add screen, while custom_select_verify_dialog_web
        // in the next test leads to the link screen.
        val add = add<CompanyGuarantorAddActivity>(list, R.id.custom_select_verify_dialog_site)
        pick(4) { click(add, R.id.mSlvRelationsWithApplicants) } // 同事
        pick(0) { click(add, R.id.mSlvCustomerType) } // 个人
        face(scanCard(add, R.id.mRlToScanIdCard, "钱七", "330106198505051230"))
        // The customer name comes from the scanned card and shows up once the card and face steps
        // have finished.
        waitFor { text(add, R.id.mSlvCustomerName) == "钱七" }
        add.findViewById<SingleLineView>(R.id.mSlvCustomerPhone).setEtRightText("13700008888")
        click(add, R.id.mTvGetVerifyCode)
        // The code field filling to six characters shows the verify code has arrived.
        waitFor { add.findViewById<EditText>(R.id.mEtVerifyCode).text.length == 6 }
        click(add, R.id.mBtnAddGuarantor)
        // Adding a guarantor before the authorisation letters are read is refused with this toast.
        assertEquals("请先阅读授权书后 点击“同意”按钮", toast())
        readLetters(add, R.id.rlPersonalBank, 4)
        click(add, R.id.mIvAgreeProtocol)
        click(add, R.id.mBtnAddGuarantor)
        val detail = open<GuarantorDetailAsPersonalActivity>(nextStarted(add))
        waitFor { text(detail, R.id.mSlvCustomerPhone) == "13700008888" }
        assertEquals("330106198505051230", text(detail, R.id.mSlvCustomerIdCard))

        // contacts of the guarantor: one added with its address, read back from the list
        click(detail, R.id.tvCommonRightText)
        // The title-bar text on the guarantor detail opens that guarantor's contact list.
        val contacts = open<CompanyContactsListActivity>(nextStarted(detail))
        click(contacts, R.id.tvCommonRightText)
        val contactIntent = nextStarted(contacts)
        val contact = open<CompanyContactDetailActivity>(contactIntent)
        pick(6) { click(contact, R.id.mSlvRelationsWithApplicants) } // 朋友
        contact.findViewById<SingleLineView>(R.id.mSlvContactsName).setEtRightText("孙八")
        contact.findViewById<SingleLineView>(R.id.mSlvContactsPhone).setEtRightText("13700009999")
        address(contact, R.id.mSlvContactsAddress, "莘庄镇")
        click(contact, R.id.tvSaveContact)
        waitFor { contact.isFinishing }
        // The contact's result is forwarded to the list, which then shows the new row.
        shadowOf(contacts).receiveResult(contactIntent, shadowOf(contact).resultCode, shadowOf(contact).resultIntent)
        // The lambda looks up row 0 again each time it runs, because the list rebinds after every
        // save.
        val relation = { (row(contacts.findViewById(R.id.mRecyclerView), 0).findViewById<TextView>(R.id.tv_guarantor_item_relations)).text.toString() }
        assertEquals("朋友", relation())
        row(contacts.findViewById(R.id.mRecyclerView), 0).performClick()
        val againIntent = nextStarted(contacts)
        val again = open<CompanyContactDetailActivity>(againIntent)
        assertEquals(listOf("孙八", "13700009999"), listOf(text(again, R.id.mSlvContactsName), text(again, R.id.mSlvContactsPhone)))
        assertEquals("上海市上海市浦东新区莘庄镇8号", text(again, R.id.mSlvContactsAddress))
        // 改关系再存：列表跟着改；存下的地址读出来仍只一遍
        pick(3) { click(again, R.id.mSlvRelationsWithApplicants) } // 直系亲属
        click(again, R.id.tvSaveContact)
        waitFor { again.isFinishing }
        shadowOf(contacts).receiveResult(againIntent, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        waitFor { relation() == "直系亲属" }
        // The last stored contact is rebuilt from the server's JSON, and
        // ContactListPresenter.getDetailAddress is applied to it.
        val stored = GsonUtil.fromJson(AccountFlow.serverTable("contacts").last().toString(), ContactsBean::class.java)
        assertEquals("上海市上海市浦东新区莘庄镇8号", ContactListPresenter.getDetailAddress(stored))

        // the guarantor's own details, married: the spouse is checked before the save
        listOf(R.id.mSlvEducationType to 0, R.id.mSlvMaritalState to 1, R.id.mSlvResidentialType to 0, R.id.mSlvIndustry to 2,
            R.id.mSlvProfession to 0, R.id.mSlvDuty to 0).forEach { (row, index) -> pick(index) { click(detail, row) } }
        // The spouse rows are filled because the marital state entry picked above is the married
        // one.
        mapOf(R.id.mSlvMonthlyIncome to "15000", R.id.mSlvCompanyName to "杭州某某科技有限公司", R.id.mSlvOfficePhone to "0571-88886666",
            R.id.mSlvSpouseName to "李九", R.id.mSlvSpouseIdCard to "330106198707071248", R.id.mSlvSpousePhone to "13700001111",
            R.id.mSlvSpouseCompanyName to "杭州某某商贸有限公司").forEach { (row, value) -> detail.findViewById<SingleLineView>(row).setEtRightText(value) }
        address(detail, R.id.mSlvCurrentHomeAddress, "文三路")
        address(detail, R.id.mSlvCompanyAddress, "黄龙路")
        address(detail, R.id.mSlvSpouseCompanyAddress, "教工路")
        // The postal address row is set to entry 1, and the saved postalAddDetail is then expected
        // to contain the home address street 文三路.
        pick(1) { click(detail, R.id.mSlvPostOfficeAddress) }
        click(detail, R.id.btnNext)
        waitFor { detail.isFinishing }
        // The guarantor's saved row is the last one in the customers table with this name.
        val saved = AccountFlow.serverTable("customers").map { it.asJsonObject }.last { it["customername"]?.asString == "钱七" }
        assertTrue(saved["postalAddDetail"].asString.contains("文三路"))

        // comeBack returns to the list, and its row 0 then reopens the saved guarantor.
        AccountFlow.comeBack(list)
        val rows = list.findViewById<RecyclerView>(R.id.mRecyclerView)
        row(rows, 0).performClick()
        val reopened = open<GuarantorDetailAsPersonalActivity>(nextStarted(list))
        // The spouse name read back shows the personal details were saved, and not only the
        // contacts.
        waitFor { text(reopened, R.id.mSlvSpouseName) == "李九" }
        assertTrue(text(reopened, R.id.mSlvPostOfficeAddress).contains("文三路"))
    }

    @Test
    fun companyAndLinkGuarantorsAreCheckedBeforeTheLoanData() {
        val apply = stepTwoDone()
        val list = guarantorList(apply)
        val add = add<CompanyGuarantorAddActivity>(list, R.id.custom_select_verify_dialog_site)
        pick(5) { click(add, R.id.mSlvRelationsWithApplicants) } // 朋友
        pick(1) { click(add, R.id.mSlvCustomerType) } // 企业
        add.findViewById<SingleLineView>(R.id.mSlvCompanyName).setEtRightText("上海远航物流有限公司")
        add.findViewById<SingleLineView>(R.id.mSlvCompanyCode).setEtRightText("91310115MA1FL0000X")
        click(add, R.id.mBtnAddGuarantor)
        // The applicant's own company name and credit code are refused as a guarantor.
        assertEquals("请勿添加主申人为保证人", toast())
        add.findViewById<SingleLineView>(R.id.mSlvCompanyName).setEtRightText("上海鼎信投资有限公司")
        add.findViewById<SingleLineView>(R.id.mSlvCompanyCode).setEtRightText("91310104MA1FR0000Y")
        click(add, R.id.mBtnAddGuarantor)
        val detail = open<GuarantorDetailAsCompanyActivity>(nextStarted(add))
        waitFor { text(detail, R.id.mSlvCompanyName) == "上海鼎信投资有限公司" }

        // the completeness check wants the company's details first
        AccountFlow.comeBack(list)
        click(list, R.id.tvNextPage)
        // The incompleteness toast names the company guarantor just added.
        waitFor { toast() == "担保人上海鼎信投资有限公司信息未完善" }
        // The form is filled on the detail screen still held from before the list came back, and
        // its save closes that screen.
        enterpriseForm(detail, "周十")
        click(detail, R.id.btnNext)
        waitFor { detail.isFinishing }

        // by link (A13): listed until the guarantor has verified; deleted here instead
        val link = add<SecondRejectionVerifyActivity>(list, R.id.custom_select_verify_dialog_web)
        pick(4) { click(link, R.id.mSlvDealerName) }
        link.findViewById<SingleLineView>(R.id.mSlvCustomerName).setEtRightText("郑二")
        link.findViewById<SingleLineView>(R.id.mSlvCustomerPhone).setEtRightText("13700006666")
        // Submitting starts the send-result screen, and the link guarantor then appears in the
        // list as a second row.
        click(link, R.id.tv_submit)
        assertStarted(SendSecondRejectionResultActivity::class.java, nextStarted(link))
        AccountFlow.comeBack(list)
        val rows = list.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { rows.adapter!!.itemCount == 2 }
        click(list, R.id.tvNextPage)
        // The list blocks the next page while this guarantor has not verified.
        waitFor { toast() == "郑二尚未完成验证" }
        // A long press asks to delete the row, and confirmHint confirms. The row must then be gone
        // from the list and from the server's guarantors table.
        row(rows, 1).performLongClick()
        AccountFlow.confirmHint()
        waitFor { rows.adapter!!.itemCount == 1 }
        assertTrue(AccountFlow.serverTable("guarantors").none { it.asJsonObject.get("customername")?.asString == "郑二" })

        // With only the completed company guarantor left, Next reaches loan page 1 with a
        // CreateAppBean carrying stepTwoDone's serial.
        click(list, R.id.tvNextPage)
        val next = nextStarted(list)
        assertStarted(LoansDataOneActivity::class.java, next)
        assertEquals(apply.serialno, (next.getSerializableExtra("get_apply_bean_key") as CreateAppBean).serialno)
    }

    @Test
    fun guarantorPreReviewIsStoredAndShowsTheResult() {
        // Anchoring "1" is the value that led the start screen to this pre-review.
        val review = screen<CreatePreliminaryAsGuarantorActivity>("company_apply_bean_key", started("1"))
        click(review, R.id.mTvSubmitPreliminary)
        // Submitting an empty form is refused first for the missing relation.
        assertEquals("请选择与主申请人关系", toast())
        pick(0) { click(review, R.id.mSlvRelationsWithApplicants) } // 父亲
        scanCard(review, R.id.mIvScanIdCard, "钱七", "330106198505051230")
        // ocrStatus reaches OCR_ID_CARD_FINISHED after the card and OCR_ALL_FINISHED after the
        // face step, and each state is waited for.
        waitFor { review.ocrStatus == CreatePreliminaryAsGuarantorActivity.OCR_ID_CARD_FINISHED }
        click(review, R.id.mIvFaceVerification)
        face(review)
        waitFor { review.ocrStatus == CreatePreliminaryAsGuarantorActivity.OCR_ALL_FINISHED }
        review.findViewById<SingleLineView>(R.id.mSlvCustomerPhone).setEtRightText("13700008888")
        click(review, R.id.mTvGetVerifyCode)
        waitFor { review.getVerifyCode().length == 6 }
        readLetters(review, R.id.rlPersonalBank, 4)
        click(review, R.id.mIvAgreeProtocol)

        click(review, R.id.mTvSubmitPreliminary)
        val resultIntent = nextStarted(review)
        val result = open<PreliminaryReviewResultActivity>(resultIntent)
        waitFor { result.findViewById<TextView>(R.id.mTvPerLimStatusText).text == "预审批通过" }
        // The last audit row holds what was submitted: customer type 05, the bean's credit code,
        // relation code 02 for entry 0, the card name and isAnchored 1.
        val audit = AccountFlow.serverTable("audits").last().asJsonObject
        assertEquals(listOf("05", "91310115MA1FL0000X", "02", "钱七", "1"),
            listOf("customerType", "agreeSocialcreditCode", "applicantRelationCode", "customername", "isAnchored").map { audit.get(it).asString })
        // Continuing from a passed review starts step 1 with the same company bean.
        result.findViewById<View>(R.id.mBtnContinueApply).performClick()
        val step1 = nextStarted(result)
        assertStarted(CreateCompanyContractActivity::class.java, step1)
        assertEquals("91310115MA1FL0000X", (step1.getSerializableExtra("company_apply_bean_key") as CompanyApplyBean).certid)
    }
}
