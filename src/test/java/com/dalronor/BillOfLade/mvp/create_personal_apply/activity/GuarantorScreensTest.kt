package com.dalronor.BillOfLade.mvp.create_personal_apply.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.AccountFlow.nextStarted
import com.dalronor.BillOfLade.AccountFlow.waitFor
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.ScreenSteps
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.core_bc.model.MasterPersonModel
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressBean
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRFaceVerificationActivity
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanIDCardResultActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SecondRejectionVerifyActivity
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.SendSecondRejectionResultActivity
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.ui.web_activity.AuthorizationFileWebViewActivity
import com.webank.mbank.ocr.StandInCamera
import com.webank.mbank.ocr.net.EXIDCardResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Guarantors of a personal application, added on site (then their detail) or by link, listed and deleted. */
@RunWith(RobolectricTestRunner::class)
class GuarantorScreensTest {

    private lateinit var list: GuarantorListActivity

    @Before
    fun listOfASavedApplication() {
        // The shared logged-in setup runs before any backend call made here.
        PreReviewScreens.loggedIn()
        // The returned bean carries the serialno and customerid the main applicant is saved under.
        // That same bean is what the list is opened with.
        val apply = CreateContractModel().generatedCompactId(CreateAppBean().apply {
            customername = "周九"; certid = "330106198808081234"; customertype = "03"; inputuserid = "U1001"; putoutcooperationmode = "1"
        }).compose(DataTransformer()).blockingFirst()
        // The marriage value saved here decides which relations the add screen offers, so the
        // relation index chosen in the on-site test depends on it.
        MasterPersonModel().saveOrUpdateMasterPerson(MainApplicantBean().apply {
            serialno = apply.serialno; customerid = apply.customerid; customername = "周九"; marriage = "1"
        }).compose(DataTransformer()).blockingFirst()
        list = AccountFlow.open(Intent(RuntimeEnvironment.getApplication(), GuarantorListActivity::class.java).putExtra("get_apply_bean_key", apply))
    }

    @Test
    fun guarantorAddedOnSiteIsAuthorizedAndItsDetailSaved() {
        // The on-site option of the add dialog leads to GuarantorAddActivity, hence the cast.
        val add = addWay(R.id.custom_select_verify_dialog_site) as GuarantorAddActivity
        choose(add, R.id.mSlvRelationsWithApplicants, 5) // 朋友（未婚主申人的关系里没有配偶）
        val dir = File(System.getProperty("java.io.tmpdir"), "j13a-card").apply { mkdirs() }
        // Whatever is stored in StandInCamera.idCard is what the ID-card scan returns in this
        // test.
        StandInCamera.idCard = EXIDCardResult().apply {
            name = "郑二"; nation = "汉"; cardNum = "33010619900909122X"; birth = "1990.09.09"; address = "浙江省杭州市西湖区"
            office = "杭州市公安局西湖分局"; validDate = "20160501-20360501"
            frontFullImageSrc = File(dir, "front.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
            backFullImageSrc = File(dir, "back.jpg").apply { writeBytes(byteArrayOf(4, 5)) }.path
        }
        // The face check is keyed to the same card number as the scanned card.
        com.webank.facelight.tools.StandInCamera.faceOf = "33010619900909122X"
        // The chain goes scan, confirm the result, then face verification. Each screen is opened
        // from the intent the previous one started.
        add.findViewById<View>(R.id.mRlToScanIdCard).performClick()
        val scan = AccountFlow.open<OCRScanIDCardResultActivity>(nextStarted(add))
        scan.findViewById<View>(R.id.tvScanConfirm).performClick()
        AccountFlow.open<OCRFaceVerificationActivity>(nextStarted(scan)).findViewById<View>(R.id.btnStartFaceVerification).performClick()
        // The card data reaches the add screen asynchronously, so the test waits for the name.
        waitFor { add.customerName == "郑二" }

        add.findViewById<SingleLineView>(R.id.mSlvCustomerPhone).setEtRightText("13700006666")
        add.findViewById<View>(R.id.mTvGetVerifyCode).performClick()
        // Poll until the stub's code has been filled in; the test expects six characters.
        waitFor { add.verifyCode.length == 6 }
        add.findViewById<View>(R.id.rlPersonalBank).performClick()
        // The for-result request is peeked first, because nextStarted consumes the queued intent
        // and the request is needed to deliver the result back.
        val started = shadowOf(add).peekNextStartedActivityForResult()
        val letters = AccountFlow.open<AuthorizationFileWebViewActivity>(nextStarted(add))
        // Next is tapped four times to pass through the letters before the web screen sets its
        // result.
        repeat(4) { letters.findViewById<View>(R.id.btnNext).performClick() }
        // The letters screen's own result code and intent are forwarded to the add screen, as the
        // framework would do on return.
        shadowOf(add).receiveResult(started.intent, shadowOf(letters).resultCode, shadowOf(letters).resultIntent)
        add.findViewById<View>(R.id.mIvAgreeProtocol).performClick()
        add.findViewById<View>(R.id.mBtnAddGuarantor).performClick()

        // 详情：基本信息来自服务器，其余按通用规则填写
        val detail = AccountFlow.open<GuarantorDetailActivity>(nextStarted(add))
        // The phone number loaded from the server shows the detail screen has fetched the
        // guarantor's basic data.
        waitFor { detail.phoneNumber == "13700006666" }
        choose(detail, R.id.mSlvMaritalState, 0)
        choose(detail, R.id.mSlvEducationType, 0)
        detail.findViewById<SingleLineView>(R.id.mSlvMonthlyIncome).setEtRightText("8000")
        choose(detail, R.id.mSlvResidentialType, 0)
        address(detail, R.id.mSlvCurrentHomeAddress, "AD-G-HOME", "浙江省杭州市西湖区文三路5号")
        detail.findViewById<SingleLineView>(R.id.mSlvCompanyName).setEtRightText("杭州某某贸易公司")
        choose(detail, R.id.mSlvIndustry, 5)
        choose(detail, R.id.mSlvProfession, 0)
        choose(detail, R.id.mSlvDuty, 0)
        detail.findViewById<SingleLineView>(R.id.mSlvOfficePhone).setEtRightText("0571-66668888")
        // The first submit leaves the company address empty, checking that this field is validated
        // with a toast before anything is saved.
        detail.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("请输入保证人单位地址", AccountFlow.toast())
        address(detail, R.id.mSlvCompanyAddress, "AD-G-WORK", "浙江省杭州市西湖区天目山路6号")
        // Mailing address choice 1 resolves to the home address serial, as the postalAddId
        // assertion below checks.
        choose(detail, R.id.mSlvPostOfficeAddress, 1)
        detail.findViewById<View>(R.id.btnNext).performClick()

        // The list is reused through newIntent rather than opened again, so its rows must refresh
        // on that delivery.
        AccountFlow.newIntent(list, nextStarted(detail))
        assertEquals(listOf("郑二", "朋友", "【已授权】"), rowTexts())
        // single() also checks that exactly one customer record with this name was saved.
        val saved = AccountFlow.serverTable("customers").map { it.asJsonObject }.single { it.get("customername").asString == "郑二" }
        assertEquals("杭州某某贸易公司", saved.get("workcorp").asString)
        assertEquals("AD-G-HOME", saved.get("postalAddId").asString)
    }

    @Test
    fun guarantorInvitedByLinkIsListedUnauthorizedSharedAndDeleted() {
        // The web option leads to the second-rejection verification screen, which is reused here
        // to send the guarantor a link.
        val verify = addWay(R.id.custom_select_verify_dialog_web) as SecondRejectionVerifyActivity
        choose(verify, R.id.mSlvDealerName, 2) // 直系亲属
        verify.findViewById<SingleLineView>(R.id.mSlvCustomerName).etRightText.setText("郑二")
        verify.findViewById<SingleLineView>(R.id.mSlvCustomerPhone).etRightText.setText("13700006666")
        verify.findViewById<View>(R.id.tv_submit).performClick()
        AccountFlow.assertStarted(SendSecondRejectionResultActivity::class.java, nextStarted(verify))

        // Returning to the list must reload it so that the invited guarantor appears.
        AccountFlow.comeBack(list)
        assertEquals(listOf("郑二", "直系亲属", "【未授权】"), rowTexts())
        // The newest guarantor record's moveId ties the list row to the share URL and to the
        // deletion check.
        val moveId = AccountFlow.serverTable("guarantors").last().asJsonObject.get("moveId").asString
        ScreenSteps.clickRow(rows(), 0)
        assertTrue(nextStarted(list).getStringExtra("user_share_url")!!.contains("AuthCustomerType=bondsMan&type=03&recordId=$moveId"))

        // A long press on the first row asks for confirmation, and confirmHint accepts it.
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        AccountFlow.confirmHint()
        // The empty-state layout shows once the only guarantor is removed and the list reloads.
        waitFor { list.findViewById<View>(R.id.mLlNotDataLayout).visibility == View.VISIBLE }
        assertTrue(AccountFlow.serverTable("guarantors").none { it.asJsonObject.get("moveId")?.asString == moveId })
    }

    /** Taps add, picks the way in the dialog and opens the screen it leads to. */
    private fun addWay(id: Int): Activity {
        // The add button opens a dialog, and the tapped option in it decides which screen is
        // started.
        list.findViewById<View>(R.id.mBtnToAddPage).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        return AccountFlow.open(nextStarted(list))
    }

    private fun rows() = list.findViewById<RecyclerView>(R.id.mRecyclerView)

    private fun rowTexts(): List<String> {
        // Rows load asynchronously, so the adapter is polled until it has at least one item.
        waitFor { (rows().adapter?.itemCount ?: 0) > 0 }
        // Nothing lays out the views in this test, so the list is measured and laid out at a fixed
        // size. Without this, findViewHolderForAdapterPosition returns null.
        rows().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows().layout(0, 0, 1080, 1920)
        return ScreenSteps.texts(rows().findViewHolderForAdapterPosition(0)!!.itemView)
    }

    /** An address row: A18's result handed back. */
    private fun address(activity: Activity, row: Int, serialNo: String, text: String) {
        activity.findViewById<View>(row).performClick()
        // -1 is Activity.RESULT_OK. The bean's serialNo is what ends up stored as the address id,
        // as the postalAddId check shows.
        shadowOf(activity).receiveResult(nextStarted(activity), -1, Intent().putExtra("to_address_bean_extra_key",
            AddressBean().apply { this.serialNo = serialNo; district = "330106"; address = text }))
    }

    /** Taps [row] and picks item [index] in the picker it opens. */
    private fun choose(activity: Activity, row: Int, index: Int) {
        activity.findViewById<View>(row).performClick()
        // pick(index) answers the picker that the preceding click opened.
        AccountFlow.pick(index)
    }
}
