/*
 * Drives the product picker screen against AppBackend and checks which product it hands back. An
 * apply bean under get_apply_bean_key sets the customer type, the cooperation mode and the help
 * company. Category tags narrow the product list, and a keyword search refills it. Tapping a row
 * ends the screen with that product. The same extra key carries the request in and the picked
 * ProductChildBean out.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.utils.SPUtil
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend

/** Product categories and keyword search from the server; the tapped product goes back to the caller. */
@RunWith(RobolectricTestRunner::class)
class ProductNameActivityTest {

    @Test
    fun categoryAndKeywordSearchReturnThePickedProduct() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        // The providers code goes into shared preferences before the activity is built, so it is
        // already stored when setup() runs the screen's first load.
        SPUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("providers_code_key", "P001").commit()
        // 合作机构放款（模式 3）经 picc-hxb：只列该公司在此模式下做的产品
        val apply = CreateAppBean().apply { customertype = "03"; putoutcooperationmode = "3"; helpcreditcompany = "picc-hxb" }
        val activity = Robolectric.buildActivity(ProductNameActivity::class.java,
            Intent().putExtra("get_apply_bean_key", apply)).setup().get()
        val tags = activity.findViewById<TagFlowLayout>(R.id.mTagFlowLayout)
        val list = activity.findViewById<ListView>(R.id.mLvProductName)
        // The tags load asynchronously, so the test waits until both categories for this customer
        // type, mode and help company are shown.
        waitFor { tags.childCount == 2 }

        (0 until tags.childCount).map { tags.getChildAt(it) }.first { (it as TextView).text == "二手车贷款" }.performClick()
        waitFor { list.adapter.count == 1 }
        assertEquals("二手车易贷", (list.adapter.getItem(0) as ProductChildBean).typename)
        (0 until tags.childCount).map { tags.getChildAt(it) }.first { (it as TextView).text == "新车贷款" }.performClick()
        // P0201 is the used-car product from the previous tag, so its leaving the first row shows
        // that the new-car list has replaced it before the codes are checked.
        waitFor { (list.adapter.getItem(0) as ProductChildBean).typeno != "P0201" }
        assertEquals(listOf("P0102"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as ProductChildBean).typeno })

        val search = activity.findViewById<EditText>(R.id.mEtSearchView)
        search.setText("易贷")
        // The search is fired through the editor's search action after the text is set, and the
        // list then starts with P0201, 二手车易贷.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { (list.adapter.getItem(0) as ProductChildBean).typeno == "P0201" }
        // The click on row 0 is the user's pick, and the activity result then holds that row's
        // product.
        list.performItemClick(list, 0, 0)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getSerializableExtra("get_apply_bean_key") as ProductChildBean
        assertEquals("二手车易贷", picked.typename)
    }

    /**
     * Every wait in this test passes 10_000 as the first argument of AccountFlow.waitFor.
     */
    private fun waitFor(condition: () -> Boolean) = AccountFlow.waitFor(10_000, condition = condition)
}
