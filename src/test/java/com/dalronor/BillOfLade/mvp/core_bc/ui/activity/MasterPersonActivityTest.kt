/*
 * Saves an applicant through MasterPersonModel on a contract with helpcreditcompany "gd-boc", then
 * opens MasterPersonActivity and drives it until it moves on to ContactListActivity. The test
 * supplies the address screen's results and the ID-card scan itself. Each next press is checked
 * against the toast it should raise, so the fills follow that order: ID-card address, then marital
 * state, then spouse data. Finally the customers table is read for the spouse name, address ids
 * and the spouse card's end date.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.view.View
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.AccountFlow.waitFor
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.core_bc.model.MasterPersonModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.webank.mbank.ocr.StandInCamera
import com.webank.mbank.ocr.net.EXIDCardResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A bank's applicant loads from the server, its rules apply, the spouse is scanned and checked, the save opens the contacts. */
@RunWith(RobolectricTestRunner::class)
class MasterPersonActivityTest {

    @Test
    fun marriedApplicantIsCheckedSavedAndLeadsToTheContacts() {
        // The class has no @Before, so the login runs inside the test before anything touches the
        // server.
        PreReviewScreens.loggedIn()
        // 合同由第一步建好；主申请人此前保存过（中行渠道的资料，缺身份证地址）
        val apply = CreateContractModel().generatedCompactId(CreateAppBean().apply {
            customername = "周九"; certid = "330106198808081234"; customertype = "03"; inputuserid = "U1001"
            putoutcooperationmode = "3"; helpcreditcompany = "gd-boc"
        }).compose(DataTransformer()).blockingFirst()
        // The saved applicant has no ID-card address, which the first next press reports.
        MasterPersonModel().saveOrUpdateMasterPerson(MainApplicantBean().apply {
            serialno = apply.serialno; customerid = apply.customerid; customername = "周九"; certid = "330106198808081234"
            emailadd = "zhoujiu@example.com"; eduexperience = "20"; edudegree = "4"; marriage = "1"; motherSurname = "王"
            oneselfincome = "12000"; familyTotalDebt = "0"; familystatus = "1"; houseRight = "1"; localLiveYearLimit = "5"
            familyAddId = "AD-HOME"; workcorp = "杭州某某科技公司"; unitkind = "I"; occupation = "1"; headship = "1"
            worktel = "0571-88886666"; workAddDetail = "杭州市西湖区文三路1号"; workedDate = "2010-07-01"
            workEntryDate = "2015-03-01"; cellproperty = "3"
        }).compose(DataTransformer()).blockingFirst()

        val activity = AccountFlow.open<MasterPersonActivity>(Intent(RuntimeEnvironment.getApplication(), MasterPersonActivity::class.java)
            .putExtra("get_apply_bean_key", apply))
        // The page loads the saved applicant from the server; the company name arriving shows
        // loading has finished.
        waitFor { activity.findViewById<SingleLineView>(R.id.mSlvCompanyName).etCenterText == "杭州某某科技公司" }
        assertEquals("周九", activity.findViewById<SingleLineView>(R.id.mSlvCustomerName).tvRightText)
        // The mother's-surname row must be visible for this contract's help credit company.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mSlvMotherSuperName).visibility)
        next(activity)
        assertEquals("请填写身份证地址", AccountFlow.toast())

        // 地址编辑的结果交回：身份证地址
        activity.findViewById<View>(R.id.mSlvIDCardAddress).performClick()
        val addressIntent = shadowOf(activity).nextStartedActivity
        AccountFlow.assertStarted(AddressEditActivity::class.java, addressIntent)
        // -1 is Activity.RESULT_OK; the AD-CERT serial number is what the save stores as
        // certAddId.
        shadowOf(activity).receiveResult(addressIntent, -1, Intent().putExtra("to_address_bean_extra_key",
            AddressBean().apply { serialNo = "AD-CERT"; address = "浙江省杭州市西湖区文三路2号" }))

        // 改为已婚：配偶资料出现并须填写
        activity.findViewById<View>(R.id.mSlvMaritalState).performClick()
        // Choosing entry 1 makes the spouse section visible and required.
        AccountFlow.pick(1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mLlSpouseLayout).visibility)
        next(activity)
        assertEquals("请输入配偶姓名", AccountFlow.toast())

        // 重新扫描身份证：配偶的证件
        StandInCamera.idCard = EXIDCardResult().apply {
            name = "吴十"; cardNum = "33010619900909122X"; validDate = "20160501-20360501"
            frontFullImageSrc = "front.jpg"; backFullImageSrc = "back.jpg"
        }
        // With the spouse section shown, the scanned card fills the spouse fields; its ID number
        // is awaited as the sign.
        activity.findViewById<View>(R.id.mRlToScanIdCard).performClick()
        waitFor { activity.findViewById<SingleLineView>(R.id.mSlvSpouseIdCard).etCenterText == "33010619900909122X" }
        activity.findViewById<SingleLineView>(R.id.mSlvSpousePhone).setEtRightText("13700007777")
        activity.findViewById<SingleLineView>(R.id.mSlvSpouseCompanyName).setEtRightText("杭州某某医院")
        activity.findViewById<View>(R.id.mSlvSpouseCompanyAddress).performClick()
        // The spouse address result is delivered the same way, and its serial number becomes
        // spouseAddId.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, -1, Intent().putExtra("to_address_bean_extra_key",
            AddressBean().apply { serialNo = "AD-SPOUSE"; district = "330106"; address = "浙江省杭州市西湖区天目山路3号" }))

        next(activity)
        AccountFlow.assertStarted(ContactListActivity::class.java, AccountFlow.nextStarted(activity))
        // single requires exactly one customer row for this customer id.
        val saved = AccountFlow.serverTable("customers").map { it.asJsonObject }.single { it.get("customerid").asString == apply.customerid }
        assertEquals("吴十", saved.get("spousename").asString)
        assertEquals("AD-CERT", saved.get("certAddId").asString)
        assertEquals("AD-SPOUSE", saved.get("spouseAddId").asString)
        // The card's validity "20160501-20360501" is stored by its end date, written as
        // 2036/05/01.
        assertEquals("2036/05/01", saved.get("spouseCertDateEnd").asString)
    }

    /**
     * Presses the page's next button, which either raises a toast or saves and opens the contacts.
     */
    private fun next(activity: MasterPersonActivity) = activity.findViewById<View>(R.id.btnNext).performClick()
}
