/*
 * Calls PreliminaryReviewModel directly against the stub backend and blocks on each request. The
 * SMS code is requested first. A submit with any other code must fail with the wrong-code message,
 * and a submit with the sent code returns an audit number that reads back the same customer.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.model

import com.dalronor.BillOfLade.common.UrlContent
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserPreliminaryData
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.AppBackend

/** A pre-review needs the SMS code sent to the applicant's phone, and its result is read back by audit number. */
@RunWith(RobolectricTestRunner::class)
class PreliminaryReviewModelTest {

    @Before
    fun startBackend() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
    }

    @Test
    fun preReviewWithTheSentCodeIsStoredAndItsResultReadBack() {
        val model = PreliminaryReviewModel()
        val code = model.sendMessage(hashMapOf("phoneNums" to "13700002222")).compose(DataTransformer()).blockingFirst().verificationCode
        val data = UserPreliminaryData().apply {
            customerName = "周九"
            documentNumber = "330106198808081234"
            phoneNumber = "13700002222"
            inputuserId = "U1001"
        }

        // Uses 000000 unless that happens to be the sent code, in which case it uses 111111, so
        // the submitted code never matches the real one.
        val wrong = model.submitPreliminary(data.apply { verificationCode = "000000".takeIf { it != code } ?: "111111" })
            .compose(DataTransformer()).test().apply { awaitTerminalEvent() }
        assertEquals("验证码错误", ExceptionHandle.handleExceptionMsg(wrong.errors().single()))

        // data is the same object as before, now carrying the sent code.
        val saved = model.submitPreliminary(data.apply { verificationCode = code }).compose(DataTransformer()).blockingFirst()
        val read = model.requestPreliminaryResult(saved.auditno, UrlContent.QUERY_PRELIMINARY_RESULT).compose(DataTransformer()).blockingFirst()
        assertEquals("周九", read.customername)
        assertEquals("330106198808081234", read.certid)
    }
}
