/*
 * Creates an application through CreateContractModel so the backend assigns its serialno and
 * customerid. It then saves a main applicant under those ids with MasterPersonModel and reads it
 * back by customerid alone. Each call is blocked on, so the save finishes before the read.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.MainApplicantBean
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.AppBackend

/** A saved application's main applicant is read back with what was saved. */
@RunWith(RobolectricTestRunner::class)
class MasterPersonModelTest {

    @Before
    fun startBackend() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
    }

    @Test
    fun savedMainApplicantIsReadBackWithWhatWasSaved() {
        val apply = CreateContractModel().generatedCompactId(CreateAppBean().apply {
            customername = "赵六"
            customertype = "03"
            inputuserid = "U1001"
        }).compose(DataTransformer()).blockingFirst()

        val model = MasterPersonModel()
        // Serial and customer id come from the created application, not invented, so the save
        // attaches to a record the backend knows.
        model.saveOrUpdateMasterPerson(MainApplicantBean().apply {
            serialno = apply.serialno
            customerid = apply.customerid
            customername = "赵六"
            certid = "330106199205051234"
            mobiletelephone = "13900001111"
            marriage = "2"
            spousename = "钱七"
        }).compose(DataTransformer()).blockingFirst()

        // The lookup passes only customerid; a matching serialno in the result shows the record is
        // linked to the application created above.
        val read = model.queryMasterPersonData(hashMapOf("customerid" to apply.customerid!!))
            .compose(DataTransformer()).blockingFirst()
        assertEquals(apply.serialno, read.serialno)
        assertEquals("330106199205051234", read.certid)
        assertEquals("13900001111", read.mobiletelephone)
        assertEquals("钱七", read.spousename)
    }
}
