/*
 * Tests loan data page one and the fee page on a contract that CreateContractModel creates on the
 * server inside each test. loggedIn points the app at AppBackend, resets it, stores the user and
 * provider codes and grants permissions. filledPageOne walks every picker, recognition and
 * valuation step into a shared starting point. price then sets sale price and invoice and presses
 * next, so a test can repeat it with different pairs to meet each check in turn. submitFees fills
 * the fee page in the order its recalculations need, and the second test follows submission into
 * the returned-contract path.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.AutoApprovalResultActivity
import com.dalronor.BillOfLade.mvp.main.model.MainModel
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestList
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.SPUtil
import com.webank.mbank.ocr.StandInCamera
import com.webank.mbank.ocr.net.EXBankCardResult
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.AppBackend

/** Loan data page 1, then fees and submission, on a contract that step 1 created on the server. */
@RunWith(RobolectricTestRunner::class)
class LoansDataTest {
    /**
     * Robolectric's application, used for preferences, permissions and the intents that open
     * screens.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        // commit writes synchronously, so the user id and provider code are stored before any
        // screen reads them.
        SPUtil.getSharedPreferences(app).edit().putString("applyUserId", "U1001").putString("providers_code_key", "P001").commit()
        // Both permissions are granted up front so screens that check them proceed without a
        // request.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
    }

    /**
     * Page fields are SingleLineView rows; tests read tvRightText or etCenterText and write
     * through setEtRightText.
     */
    private fun row(screen: Activity, id: Int) = screen.findViewById<SingleLineView>(id)

    /** Page 1 of a new-car contract, opened as the contacts page opens it, filled in as a used car. */
    private fun filledPageOne(): LoansDataOneActivity {
        // The contract is created on the server first, and the returned apply bean carries the
        // serial number page one loads details for.
        val apply = CreateContractModel().generatedCompactId(CreateAppBean().apply {
            customername = "周九"; certid = "330106198808081234"; customertype = "03"; businesstype = "P0102"; typename = "新车低首付贷"
            putoutcooperationmode = "3"; helpcreditcompany = "picc-hxb"; inputuserid = "U1001"; manageuserid = "U1003"; storeid = "S001"
        }).compose(DataTransformer()).blockingFirst()
        val screen = AccountFlow.open<LoansDataOneActivity>(Intent(app, LoansDataOneActivity::class.java)
            .putExtra("get_apply_bean_key", apply).putExtra("from_activity_main_applicant_bean_type_key", MainApplicantBean()))
        // Page one fills asynchronously from the server's contract details; nothing is changed
        // until the product name has arrived.
        AccountFlow.waitFor { row(screen, R.id.mSlvProductName).tvRightText == "新车低首付贷" }
        // 合同详情带着第一步的产品（及其是否免代扣卡），下一步不必重选
        assertEquals(listOf("新车低首付贷", "0"), listOf(screen.mLoanInfoBean.typename, screen.mLoanInfoBean.isRequired))

        // 贷款方式：合作机构放款及合作公司
        AccountFlow.pick(1) { row(screen, R.id.mSlvLoanPattern).performClick() }
        // pick chooses an entry in the picker the click just opened; the first help credit company
        // here.
        row(screen, R.id.mSlvHelpCompany).performClick()
        AccountFlow.pick(0)
        // 重新选产品：二手车易贷
        row(screen, R.id.mSlvProductName).performClick()
        // The product screen's result is not delivered automatically; the intent is kept for
        // receiveResult below.
        val productIntent = shadowOf(screen).nextStartedActivity
        val products = AccountFlow.open<ProductNameActivity>(productIntent)
        val tags = products.findViewById<TagFlowLayout>(R.id.mTagFlowLayout)
        // Two category tags must load before the used-car tag can be found among them.
        AccountFlow.waitFor { tags.childCount == 2 }
        (0 until tags.childCount).map { tags.getChildAt(it) }.first { (it as TextView).text == "二手车贷款" }.performClick()
        val list = products.findViewById<ListView>(R.id.mLvProductName)
        AccountFlow.waitFor { list.adapter.count == 1 }
        // The one used-car product is chosen, which later changes businesstype from P0102 to
        // P0201.
        list.performItemClick(list, 0, 0)
        shadowOf(screen).receiveResult(productIntent, shadowOf(products).resultCode, shadowOf(products).resultIntent)
        AccountFlow.waitFor { screen.mLoanInfoBean.productversion == "V1" } // 该产品的车况已查到
        // 车况：二手车
        row(screen, R.id.mSlvVehicleCondition).performClick()
        // pick(0) selects used car, which leads to the frame-code, valuation and register fields
        // filled next.
        AccountFlow.pick(0)
        // 行驶证识别：车架号、车牌号；车架号查出出厂日期
        row(screen, R.id.mSlvVehicleFrameCode).ivToNextArrow.performClick()
        // recogniseLicence turns the JSON into the recognition result the screen expects; the
        // screen fills frame and plate from it.
        val ocrIntent = shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(ocrIntent, Activity.RESULT_OK,
            AccountFlow.recogniseLicence(ocrIntent, """{"carNumber":"沪A12345","carCode":"LSVAA4180N2123456"}"""))
        // The production date is looked up from the frame code, so it appears only after a server
        // round trip.
        AccountFlow.waitFor { row(screen, R.id.mSlvProductionDate).tvRightText == "2023-03-15" }
        // 车型：车型库按车架号查出，选中后广播回来
        row(screen, R.id.mSlvCarModel).performClick()
        // The brand screen searches by frame code when the IME search action fires, and the first
        // result is chosen.
        val brands = AccountFlow.open<CarBrandActivity>(shadowOf(screen).nextStartedActivity)
        brands.findViewById<EditText>(R.id.mEtSearchView).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AccountFlow.clickRow(brands.findViewById<RecyclerView>(R.id.mRvSearchResult), 0)
        AccountFlow.waitFor { row(screen, R.id.mSlvCarModel).tvRightText.contains("朗逸") }
        // 登记日期（今天）、评估城市、里程、颜色、过户次数，再估价
        row(screen, R.id.mSlvRegisterDate).performClick()
        AccountFlow.pick()
        row(screen, R.id.mSlvSelectCity).performClick()
        // First province and first city; the city later reads 上海市.
        AccountFlow.pick(0, 0)
        row(screen, R.id.mSlvDrivingDistance).setEtRightText("2")
        row(screen, R.id.mSlvCarColour).setEtRightText("白色")
        row(screen, R.id.mSlvTransfersCount).setEtRightText("0")
        // Valuation needs the model, date, city and mileage set above and fills the second-hand
        // price asynchronously.
        screen.findViewById<View>(R.id.mTvCarValuation).performClick()
        AccountFlow.waitFor { screen.findViewById<EditText>(R.id.mEtSecondHandPrice).text.isNotEmpty() }
        row(screen, R.id.mSlvSecondaryNetworkBranchName).setEtRightText("浦东二网")
        row(screen, R.id.mSlvSecondaryNetworkBranchSalesName).setEtRightText("王五")
        row(screen, R.id.mSlvSecondaryNetworkBranchContactInformation).setEtRightText("021-58881234")
        return screen
    }

    /**
     * Fills sale price and invoice amount and presses next, leaving the page's checks to decide
     * what follows.
     */
    private fun price(screen: Activity, price: String, invoice: String) {
        row(screen, R.id.mSlvCarPrice).setEtRightText(price)
        row(screen, R.id.mSlvInvoiceAmount).setEtRightText(invoice)
        screen.findViewById<View>(R.id.tvNextPage).performClick()
    }

    @Test
    fun usedCarDataIsCheckedSavedAndOpensTheFees() {
        val screen = filledPageOne()
        // 车型校验不符（209）时服务器给的车架列表：首项之后的车架在列表框里
        screen.showCarFrameListDialog(arrayListOf("车型编号不匹配", "LSVAA4180N2123456", "LSVAA4180N2654321"))
        assertEquals(2, ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.gv_compact_filter_layout).adapter.count)
        ShadowDialog.getLatestDialog().dismiss()
        assertEquals("上海市", row(screen, R.id.mSlvSelectCity).tvRightText)
        // 车300 估价：指导价 11.99 万，今年上牌、2 万公里 → 车商价 12.34 万
        assertEquals("123400.00", screen.findViewById<EditText>(R.id.mEtSecondHandPrice).text.toString())

        // An invoice of 110000 above a price of 100000 is rejected before any server call.
        price(screen, "100000", "110000")
        assertEquals("车辆发票金额不能高于车辆售价", AccountFlow.toast())
        // 130000 is above the 119900 guide price, which the message prints as 119900.0.
        price(screen, "130000", "130000")
        assertEquals("车辆售价不能高于车辆指导价:119900.0", AccountFlow.toast())
        // 换成另一家助贷公司（须选是否进口车）：它不做二手车易贷，助贷公司的前置校验不通过
        row(screen, R.id.mSlvHelpCompany).performClick()
        AccountFlow.pick(1)
        // The second company requires the import-car choice, so it is set before pressing next.
        AccountFlow.pick(1) { row(screen, R.id.mSlvIsImportCar).performClick() }
        price(screen, "100000", "100000")
        // The help-company check runs on the server, so its toast is awaited rather than read at
        // once.
        AccountFlow.waitFor { AccountFlow.toast() == "助贷公司不做该产品" }
        row(screen, R.id.mSlvHelpCompany).performClick()
        AccountFlow.pick(0)
        price(screen, "100000", "100000")
        // With the first company back and a 100000 price and invoice, next opens the fee list.
        AccountFlow.assertStarted(LoansDataFeeListActivity::class.java, AccountFlow.nextStarted(screen))

        // The newest loanInfos row is the one page one just saved.
        val saved = AccountFlow.serverTable("loanInfos").last().asJsonObject
        assertEquals(listOf("P0201", "02", "LSVAA4180N2123456", "沪A12345", "M01", "3", "picc-hxb"),
            listOf("businesstype", "carstatus", "carframe", "carnumber", "typeid", "putoutcooperationmode", "helpcreditcompany").map { saved[it].asString })
    }

    /** Fills the fee page: term, down payment, a typed fee, bank, scanned card, phone; then submits. */
    private fun submitFees(fees: LoansDataFeeListActivity) {
        AccountFlow.pick(1) { row(fees, R.id.mSlvLoanPeriods).performClick() } // 期数列表随产品配置到达
        // 选期数后按该期的底线首付（30%）重算，算完再改首付
        AccountFlow.waitFor { row(fees, R.id.mSlvLoanAmount).tvRightText == "71500.0" }
        val ratio = row(fees, R.id.mSlvFirstPaymentRatio).etRightText
        ratio.setText("35")
        // setText alone triggers nothing; calling the focus listener with false stands in for
        // leaving the field.
        ratio.onFocusChangeListener.onFocusChange(ratio, false)
        // 35% gives 65000 plus the same 1500, so 66500.0.
        AccountFlow.waitFor { row(fees, R.id.mSlvLoanAmount).tvRightText == "66500.0" }
        // 费用项：输入 GPS 安装费，离开输入框即重算
        val list = fees.findViewById<ListView>(R.id.mListViewFeeList)
        // The fee field comes from the adapter's getView for position 0; its own focus listener
        // drives the recalculation.
        val fee = list.adapter.getView(0, null, list).findViewById<EditText>(R.id.et_right_text)
        fee.setText("2000")
        fee.onFocusChangeListener.onFocusChange(fee, false)
        // 65000 plus the 2000 GPS fee gives 67000.0.
        AccountFlow.waitFor { row(fees, R.id.mSlvLoanAmount).tvRightText == "67000.0" }
        // 清空费用项即不含该费用重算，再填回
        fee.setText("")
        fee.onFocusChangeListener.onFocusChange(fee, false)
        AccountFlow.waitFor { row(fees, R.id.mSlvLoanAmount).tvRightText == "65000.0" }
        fee.setText("2000")
        fee.onFocusChangeListener.onFocusChange(fee, false)
        AccountFlow.waitFor { row(fees, R.id.mSlvLoanAmount).tvRightText == "67000.0" }
        row(fees, R.id.mSlvBankName).performClick()
        // The second of the company's withholding banks, saved as openbank "CMB".
        AccountFlow.pick(1)
        // The scan result is set before the arrow is tapped, and its card number then appears in
        // the row.
        StandInCamera.bankCard = EXBankCardResult().apply { bankcardNo = "6217001210024455667" }
        row(fees, R.id.mSlvWithholdBankCard).ivToNextArrow.performClick()
        AccountFlow.waitFor { row(fees, R.id.mSlvWithholdBankCard).etCenterText == "6217001210024455667" }
        row(fees, R.id.mSlvReservedPhone).setEtRightText("13700003333")
        // Pressing next submits the fee page; the caller handles the confirm dialog that follows.
        fees.findViewById<View>(R.id.tvNextPage).performClick()
    }

    @Test
    fun feesAreComputedSavedAndSubmittedToTheDecisionEngine() {
        val pageOne = filledPageOne()
        price(pageOne, "100000", "100000")
        val feeIntent = AccountFlow.nextStarted(pageOne)
        val fees = AccountFlow.open<LoansDataFeeListActivity>(feeIntent)
        submitFees(fees)
        AccountFlow.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.custom_hint_dialog_confirm) != null }
        AccountFlow.confirmHint()
        AccountFlow.assertStarted(AutoApprovalResultActivity::class.java, AccountFlow.nextStarted(fees))
        // The saved row holds the final 67000.0, 24 periods from pick(1), the scanned card and the
        // chosen bank.
        val saved = AccountFlow.serverTable("loanInfos").last().asJsonObject
        // 开户银行：该助贷公司的代扣银行（建设银行、招商银行）中的第二家
        assertEquals(listOf("67000.0", "24", "6217001210024455667", "CMB"), listOf("businesssum", "periods", "replaceaccount", "openbank").map { saved[it].asString })

        // 决策引擎：超出自动审批额度，退回补充影像；合同列表带着退回的合同再到费用页，保存后去上传影像
        val returned = MainModel().getContractListData(RequestList().apply { inputuserId = "U1001"; contractStatus2 = "070030" })
            .compose(DataTransformer()).blockingFirst().list!!.single { it.objectno == saved["serialno"].asString }
        // Back sets a result whose bundle carries the apply bean; the returned contract is
        // attached to it as compactBean.
        fees.findViewById<View>(R.id.rlTitleBackLayout).performClick()
        val back = shadowOf(fees).resultIntent.getBundleExtra("result_bundle_key")!!
        (back.getSerializable("get_apply_bean_key") as CreateAppBean).compactBean = returned
        // The fee page reopens from a copy of the first intent plus that bundle, as the contract
        // list would open it.
        val again = AccountFlow.open<LoansDataFeeListActivity>(Intent(feeIntent).putExtras(back))
        // For a returned contract the button reads 下一步 rather than submitting again.
        assertEquals("下一步", again.findViewById<TextView>(R.id.tvNextPage).text.toString())
        AccountFlow.waitFor { again.mTermBean != null } // 恢复的期数与费用已算好
        again.findViewById<View>(R.id.tvNextPage).performClick()
        // Pressing next saves and moves on to image collection instead of the decision engine.
        AccountFlow.assertStarted(ImageCollectionTypeActivity::class.java, AccountFlow.nextStarted(again))
    }
}
