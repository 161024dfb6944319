/*
 * Checks MainModel.getContractListData against the stub backend. Four contracts are created for
 * one user, three of customer type "03" and one of "05". They are then read in pages of two
 * filtered to "03". The asserts show that the total counts only matching rows, that page 2 holds
 * the remainder, and that no other type leaks in.
 */
package com.dalronor.BillOfLade.mvp.main.model

import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestList
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.AppBackend

/** The contract list comes back paged and filtered as asked. */
@RunWith(RobolectricTestRunner::class)
class MainModelTest {

    @Before
    fun startBackend() {
        AppBackend.startAsProxy()
        // Resetting after the proxy starts keeps the count of 3 free of rows left by other tests.
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
    }

    @Test
    fun contractListIsPagedAndFilteredByCustomerType() {
        // A user of its own keeps these contracts apart from the rows in the backend's data file.
        val user = "U-LIST"
        listOf("甲" to "03", "乙" to "03", "丙" to "03", "丁公司" to "05").forEach { (name, type) ->
            CreateContractModel().generatedCompactId(CreateAppBean().apply {
                customername = name
                customertype = type
                inputuserid = user
            }).compose(DataTransformer()).blockingFirst()
        }
        // Page indexes start at 1 here. With pageSize 2, three matches give a full first page and
        // one row on page 2.
        val page = { index: Int ->
            MainModel().getContractListData(RequestList().apply {
                inputuserId = user
                customerType = "03"
                pageIndex = index
                pageSize = 2
            }).compose(DataTransformer()).blockingFirst()
        }

        val first = page(1)
        assertEquals(3, first.total)
        assertEquals(2, first.list!!.size)
        val second = page(2)
        // Page 2 holds the first-created contract, so the list puts earlier records last.
        assertEquals(listOf("甲"), second.list!!.map { it.customername })
        // Every row on both pages is of type "03", so the "05" contract is filtered out, not just
        // pushed to a later page.
        assertEquals(setOf("03"), (first.list!! + second.list!!).map { it.customertype }.toSet())
    }
}
