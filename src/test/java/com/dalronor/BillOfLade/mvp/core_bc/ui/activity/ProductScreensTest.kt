/*
 * Exercises three product screens against AppBackend, resetting its data before every test. The
 * detail screen loads a product's terms and opens image previews and the calculator. In the
 * catalogue, the category and child screens return the picked product by app broadcast, not by
 * activity result. The calculator's standard and precise fragments check their inputs when the
 * rate field loses focus or the periods row is tapped, then show the monthly payment.
 * pickRepayment is shared by both calculator tests, and withText finds a dialog button by its
 * label.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.ScreenSteps
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.CalcPreciseFragment
import com.dalronor.BillOfLade.mvp.core_bc.ui.fragment.CalcStandardFragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.AppBackend
import java.io.Serializable

/** Product detail, product catalogue, loan calculator. */
@RunWith(RobolectricTestRunner::class)
class ProductScreensTest {
    /**
     * The application context is used to build intents and to read the broadcasts it recorded.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
    }

    @Test
    fun productDetailShowsTheServersTermsAndOpensImagesAndCalculator() {
        val intent = Intent(app, ProductDetailActivity::class.java)
            .putExtra("product_detail_key", ProductChildBean().apply { productId = "P0101" } as Serializable)
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
        val period = detail.findViewById<SingleLineView>(R.id.slvLoanPeriod)
        // The terms load after setup, so the test waits for the loan period row before checking
        // any of the four rows.
        AccountFlow.waitFor { period.tvRightText.isNotEmpty() }
        assertEquals("12/24/36", period.tvRightText)
        assertEquals("30000-500000", detail.findViewById<SingleLineView>(R.id.slvLoanAmount).tvRightText)
        assertEquals("20.00/20.00/20.00", detail.findViewById<SingleLineView>(R.id.slvFirstPaymentSale).tvRightText)
        assertEquals("新车/二手车", detail.findViewById<SingleLineView>(R.id.slvCarCondition).tvRightText)

        detail.findViewById<SingleLineView>(R.id.slvProductDetail).performClick()
        // nextStarted yields the intent the detail screen has just started, so the preview is
        // checked through that intent's component and extras.
        val preview = AccountFlow.nextStarted(detail)
        assertEquals("RollOutPreviewActivity", preview.component!!.className.substringAfterLast("."))
        val images = preview.getSerializableExtra("image_data") as List<*>
        assertEquals(1, images.size)
        // The image entries are serialised with Gson so the check can find the file name without
        // naming their type.
        assertTrue(com.google.gson.Gson().toJson(images[0]).contains("p0101_detail.png"))

        detail.findViewById<SingleLineView>(R.id.slvUseCondition).performClick()
        val condition = AccountFlow.nextStarted(detail).getSerializableExtra("image_data") as List<*>
        assertTrue(com.google.gson.Gson().toJson(condition).contains("p0101_condition.png"))

        detail.findViewById<SingleLineView>(R.id.slvToCalc).performClick()
        val calcIntent = AccountFlow.nextStarted(detail)
        assertEquals("P0101", (calcIntent.getSerializableExtra("product_detail_key") as ProductChildBean).productId)
        val calc = AccountFlow.open<FinancialCalculatorActivity>(calcIntent)
        // When opened from the detail screen with the product extra, the calculator shows the tab
        // at position 1.
        assertEquals(1, calc.findViewById<TabLayout>(R.id.idTabLayout).selectedTabPosition)
    }

    @Test
    fun catalogueHandsThePickedProductBackToTheCalculator() {
        // The catalogue is started with calc_select_product_child set to true, and the product
        // tapped at the end of the chain comes back as a broadcast.
        val superScreen = Robolectric.buildActivity(ProductSuperActivity::class.java,
            Intent(app, ProductSuperActivity::class.java).putExtra("calc_select_product_child", true)).setup().get()
        val categories = superScreen.findViewById<RecyclerView>(R.id.mRecyclerView)
        AccountFlow.waitFor { categories.adapter!!.itemCount == 2 }
        // ScreenSteps.clickRow clicks the named view inside row 0 of the category list.
        ScreenSteps.clickRow(categories, 0, R.id.tvItemProductName)
        val childIntent = AccountFlow.nextStarted(superScreen)
        // 大类按名称拼音排序：二手车贷款在前
        assertEquals("PT02", childIntent.getStringExtra("product_child_key"))

        val child = AccountFlow.open<ProductChildActivity>(childIntent)
        val products = child.findViewById<RecyclerView>(R.id.mRecyclerView)
        AccountFlow.waitFor { products.adapter!!.itemCount == 1 }
        ScreenSteps.clickRow(products, 0, R.id.constraintLayoutView)
        // last { } takes the most recent broadcast with this action, which carries the tapped
        // product P0201 under product_detail_key.
        val sent = shadowOf(app).broadcastIntents.last { it.action == "return_product_child_result_action" }
        assertEquals("P0201", (sent.getSerializableExtra("product_detail_key") as ProductChildBean).productId)
        // After sending the broadcast, the child screen closes itself.
        assertTrue(child.isFinishing)
    }

    @Test
    fun standardCalculatorAsksForMissingInputThenComputesTheMonthlyPayment() {
        val calc = Robolectric.buildActivity(FinancialCalculatorActivity::class.java).setup().get()
        // single() fails the test unless the activity holds exactly one CalcStandardFragment.
        val standard = calc.supportFragmentManager.fragments.filterIsInstance<CalcStandardFragment>().single().requireView()
        val rate = standard.findViewById<SingleLineView>(R.id.mSlvLendingRates).etRightText
        // Focusing the rate field and then clearing its focus runs its focus-loss check. The check
        // asks for the amount first, then the periods.
        rate.requestFocus(); rate.clearFocus()
        assertEquals("请输入融资金额", ShadowToast.getTextOfLatestToast())

        standard.findViewById<SingleLineView>(R.id.mSlvLoanAmount).etRightText.setText("100000")
        rate.requestFocus(); rate.clearFocus()
        assertEquals("请选择融资期数", ShadowToast.getTextOfLatestToast())

        // setTvRightText puts 12 periods straight into the row without going through its picker.
        standard.findViewById<SingleLineView>(R.id.mSlvLoanPeriods).setTvRightText("12")
        rate.setText("4.8")
        rate.requestFocus(); rate.clearFocus()
        val monthly = standard.findViewById<SingleLineView>(R.id.mSlvMonthlyRepaymentAmount)
        AccountFlow.waitFor { monthly.tvRightText.isNotEmpty() }
        // Equal instalments on 100000 at 4.8% a year over 12 months use a monthly rate of 0.004.
        // That gives 100000 × 0.004 × 1.004^12 / (1.004^12 − 1) ≈ 400 × 21.38 ≈ 8551.59.
        assertEquals("8551.59", monthly.tvRightText)

        // 还款方式行显示当前方式；改为等额本金后首月月供 = 100000/12 + 100000 × 0.4%
        pickRepayment(standard, monthly, 1, "等额本金", "8733.33")
    }

    /** The repayment row shows the default method; picking entry [index] shows [name] and recalculates the monthly figure to [expected]. */
    private fun pickRepayment(screen: View, monthly: SingleLineView, index: Int, name: String, expected: String) {
        val repayment = screen.findViewById<SingleLineView>(R.id.mSlvRepaymentType)
        assertEquals("等额本息", repayment.tvRightText)
        // The row already shows a figure, so waiting for any change, not for non-empty text, is
        // what catches the recalculation.
        val before = monthly.tvRightText
        AccountFlow.pick(index) { repayment.performClick() }
        assertEquals(name, repayment.tvRightText)
        AccountFlow.waitFor { monthly.tvRightText != before }
        assertEquals(expected, monthly.tvRightText)
    }

    /**
     * Searches the tree depth-first and returns the view itself if it is a TextView with exactly
     * this text. Otherwise it returns the first match among a ViewGroup's children in order, or
     * null.
     */
    private fun withText(view: View, text: String): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { withText(g.getChildAt(it), text) } }

    @Test
    fun preciseCalculatorTakesTheCataloguesProductAndComputesTheCost() {
        val calc = Robolectric.buildActivity(FinancialCalculatorActivity::class.java).setup().get()
        val precise = calc.supportFragmentManager.fragments.filterIsInstance<CalcPreciseFragment>().single().requireView()
        val periods = precise.findViewById<SingleLineView>(R.id.mSlvLoanPeriods)
        periods.performClick()
        // Tapping the periods row before a product is chosen only shows this toast.
        assertEquals("请先选择产品", ShadowToast.getTextOfLatestToast())

        precise.findViewById<SingleLineView>(R.id.mSlvProductName).performClick()
        // The product row starts the catalogue screen, and the broadcast the catalogue ends with
        // is sent directly below.
        assertEquals(ProductSuperActivity::class.java.name, AccountFlow.nextStarted(calc).component!!.className)
        // 产品目录选中产品后发出的广播
        app.sendBroadcast(Intent("return_product_child_result_action")
            .putExtra("product_detail_key", ProductChildBean().apply { productId = "P0101"; productName = "新车标准贷" } as Serializable))
        AccountFlow.waitFor { precise.findViewById<SingleLineView>(R.id.mSlvProductName).tvRightText == "新车标准贷" }
        // The rate row fills separately from the product name, so it gets its own wait before the
        // car price is typed.
        AccountFlow.waitFor { precise.findViewById<SingleLineView>(R.id.mSlvLendingRates).tvRightText.isNotEmpty() }

        precise.findViewById<SingleLineView>(R.id.mSlvCarPrice).etRightText.setText("200000")
        periods.performClick()
        // The periods dialog is confirmed with its preselected entry, which the assertion below
        // shows to be 12.
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        val monthly = precise.findViewById<SingleLineView>(R.id.mSlvMonthlyRepaymentAmount)
        AccountFlow.waitFor { monthly.tvRightText.isNotEmpty() }
        assertEquals("12", periods.tvRightText)
        // 车价 200000，首付 20% 即 40000，贷款 160000 加 GPS 费 1500，年利率 4.80%，12 期
        assertEquals("40000.0", precise.findViewById<SingleLineView>(R.id.mSlvFirstPaymentAmount).tvRightText)
        assertEquals("161500.0", precise.findViewById<SingleLineView>(R.id.mSlvLoanAmount).tvRightText)
        // The monthly rate is the same 0.4%, so 161500 is 1.615 times the standard test's 100000.
        // The instalment is therefore about 1.615 × 8551.6 ≈ 13810.8, shown as 13810.81.
        assertEquals("13810.81", monthly.tvRightText)
        // ScreenSteps.texts gathers the texts under the rate row, and the annual rate appears
        // among them as 4.80000.
        assertTrue(ScreenSteps.texts(precise.findViewById(R.id.mSlvLendingRates)).contains("4.80000"))

        // 先息后本：每月只付利息 161500 × 0.4%
        pickRepayment(precise, monthly, 2, "先息后本", "646.0")
    }
}
