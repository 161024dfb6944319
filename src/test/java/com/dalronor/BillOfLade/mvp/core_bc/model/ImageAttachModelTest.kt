/*
 * Follows one attachment through ImageAttachModel against AppBackend, which is reached as the HTTP
 * proxy. A contract is created first so that its serialno exists. A temporary JPEG is then
 * uploaded under type A0031, listed, renamed and deleted. Each call is composed with
 * DataTransformer and blocked on, so every step sees the server state the one before left.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model

import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.lzy.okgo.model.HttpParams
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.AppBackend
import java.io.File

/** An uploaded attachment is kept, listed under its type, renamed and deleted. */
@RunWith(RobolectricTestRunner::class)
class ImageAttachModelTest {

    @Before
    fun startBackend() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
    }

    @Test
    fun uploadedAttachmentIsListedRenamedAndDeleted() {
        val serialno = CreateContractModel().generatedCompactId(CreateAppBean().apply {
            customername = "孙八"
            inputuserid = "U1001"
        }).compose(DataTransformer()).blockingFirst().serialno!!
        val model = ImageAttachModel()
        // Three bytes are enough, since only the attachment records are checked, not the image
        // content.
        val photo = File.createTempFile("contract", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val uploaded = model.uploadImageAttach(HttpParams().apply {
            put("applyId", serialno)
            put("type", "A0031")
            put("imgName", "购车合同")
            put("fileList", photo)
        }).compose(DataTransformer()).blockingFirst().single()
        // listed is a lambda, so each call queries the server again; single throws unless exactly
        // one entry has type A0031.
        val listed = {
            model.queryExistImageCount(hashMapOf("objectno" to serialno)).compose(DataTransformer()).blockingFirst()
                .single { it.type == "A0031" }
        }
        assertEquals("1", listed().total)
        // The listed docno must match the upload's, which ties the listing to this upload.
        assertEquals(uploaded.docno, listed().docAttachmentDtos!!.single().docno)

        model.editImageName(hashMapOf("docno" to uploaded.docno!!, "imgName" to "购车合同（盖章）")).compose(DataTransformer()).blockingFirst()
        assertEquals("购车合同（盖章）", listed().docAttachmentDtos!!.single().fileName)

        model.deleteImage(hashMapOf("docno" to uploaded.docno!!)).compose(DataTransformer()).blockingFirst()
        // After the delete the A0031 entry is still listed, with total "0".
        assertEquals("0", listed().total)
    }
}
