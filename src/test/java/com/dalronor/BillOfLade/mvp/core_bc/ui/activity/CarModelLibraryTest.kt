/*
 * Drives CarBrandActivity and the screens it starts, against AppBackend. brands opens the brand
 * list with a LoanInfoBean whose activityType sets the mode. With "HomeFragment" the test walks
 * through brand, series, model and detail screens. With "LoansDataOneActivity" it picks a model
 * and expects it to be broadcast back. search types into the search field and fires the keyboard
 * search action, then waits until the results list has rows.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.ScreenSteps
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.adapter.CarDetailListAdapter
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend
import java.io.Serializable

/** The car model library: browse from home, keyword search, VIN search and pick mode. */
@RunWith(RobolectricTestRunner::class)
class CarModelLibraryTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
    }

    /**
     * Waits for all three brands in the backend's data before returning, so callers can read rows
     * at once.
     */
    private fun brands(activityType: String?): CarBrandActivity {
        val intent = Intent(app, CarBrandActivity::class.java)
            .putExtra("get_loan_bean_key", LoanInfoBean().apply { this.activityType = activityType } as Serializable)
        val screen = Robolectric.buildActivity(CarBrandActivity::class.java, intent).setup().get()
        AccountFlow.waitFor { screen.findViewById<ListView>(R.id.listViewCarBrand).adapter?.count == 3 }
        return screen
    }

    private fun search(screen: CarBrandActivity, text: String): RecyclerView {
        val field = screen.findViewById<EditText>(R.id.mEtSearchView)
        field.setText(text)
        // setText alone starts no search; the editor action with IME_ACTION_SEARCH stands in for
        // the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = screen.findViewById<RecyclerView>(R.id.mRvSearchResult)
        AccountFlow.waitFor { (results.adapter?.itemCount ?: 0) > 0 }
        return results
    }

    /**
     * Depth-first search for the first view that has a click listener; ListView rows made with
     * getView sit in no window, so the tap goes to that view directly.
     */
    private fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else if (view is ViewGroup) (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it)) } else null

    @Test
    fun browsesBrandSeriesModelAndDetail() {
        val screen = brands("HomeFragment")
        val list = screen.findViewById<ListView>(R.id.listViewCarBrand)
        // 按拼音排序：比亚迪(B) 大众(D) 丰田(F)
        val names = (0 until 3).map { ScreenSteps.texts(list.adapter.getView(it, null, list)) }
        // The row's text list is the failure message, so a wrong order shows what was found.
        assertTrue(names[1].toString(), names[1].contains("大众"))
        clickable(list.adapter.getView(1, null, list))!!.performClick()
        val series = AccountFlow.open<CarSeriesActivity>(AccountFlow.nextStarted(screen))
        val seriesList = series.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The chosen brand has two series in the backend data.
        AccountFlow.waitFor { seriesList.adapter?.itemCount == 2 }
        ScreenSteps.clickRow(seriesList, 0)
        val models = AccountFlow.open<CarModelActivity>(AccountFlow.nextStarted(series))
        val modelList = models.findViewById<RecyclerView>(R.id.mRecyclerView)
        AccountFlow.waitFor { (modelList.adapter?.itemCount ?: 0) > 0 }
        ScreenSteps.clickRow(modelList, 0)
        val detail = AccountFlow.open<CarModelDetailActivity>(AccountFlow.nextStarted(models))
        assertEquals("大众朗逸2023款 1.5L 自动舒适版", detail.findViewById<SingleLineView>(R.id.mSlvCarModelName).tvRightText)

        // 关键字搜索
        val results = search(screen, "卡罗拉")
        // The keyword search yields one model, identified by its typeid.
        assertEquals(listOf("M04"), (results.adapter as CarDetailListAdapter).data.map { it.typeid })
    }

    @Test
    fun pickModeFindsTheModelByVinAndSendsItBack() {
        val screen = brands("LoansDataOneActivity")
        val results = search(screen, "LSVAA4180N2123456")
        // The VIN search gives exactly one row.
        assertEquals(1, results.adapter!!.itemCount)
        ScreenSteps.clickRow(results, 0)
        // In pick mode the result goes out as a broadcast with this action, not as an activity
        // result; last takes the newest one.
        val sent = shadowOf(app).broadcastIntents.last { it.action == "return_car_model_result_action" }
        val picked = sent.getSerializableExtra("get_loan_bean_key") as LoanInfoBean
        assertEquals("M01", picked.typeid)
        assertEquals("朗逸", picked.carseries)
        // Picking also finishes the brand screen.
        assertTrue(screen.isFinishing)
    }
}
