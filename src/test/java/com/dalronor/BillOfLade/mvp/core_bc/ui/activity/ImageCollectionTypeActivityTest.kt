/*
 * Drives the image collection screen for a contract under Robolectric and checks both what it
 * shows and what the server tables hold afterwards. Each test opens ImageCollectionTypeActivity
 * with the intent fromContractList builds from the server's contract list. Child screens are
 * reached by reading the next started intent and opening it. Their results come back through
 * receiveResult under the original request intent. The first test covers the sign-off opinion,
 * routing through the guarantor list, the must-upload check and submission. The second covers a
 * returned contract that needs an opinion before it is resubmitted, and the third the image page
 * of one type.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.AccountFlow.clickRow
import com.dalronor.BillOfLade.AccountFlow.confirmHint
import com.dalronor.BillOfLade.AccountFlow.nextStarted
import com.dalronor.BillOfLade.AccountFlow.open
import com.dalronor.BillOfLade.AccountFlow.serverTable
import com.dalronor.BillOfLade.AccountFlow.toast
import com.dalronor.BillOfLade.AccountFlow.waitFor
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.ScreenSteps
import com.dalronor.BillOfLade.ScreenSteps.texts
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachTypeBean
import com.dalronor.BillOfLade.mvp.core_bc.model.request.RequestList
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.GuarantorAttachListActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.LastApprovalResultActivity
import com.dalronor.BillOfLade.mvp.main.model.MainModel
import com.dalronor.BillOfLade.mvp.main.presenter.CompactPresenter
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens
import com.dalronor.BillOfLade.photoview.activity.RollOutPreviewActivity
import com.dalronor.BillOfLade.photoview.model.RollOutInfo
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64

/** The document types of a contract, the sign-off opinion, the must-upload check and the final submit; the images of one type. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCollectionTypeActivityTest {

    /**
     * JUnit runs this before every test method, so each test opens its screens only after
     * PreReviewScreens.loggedIn has run.
     */
    @Before
    fun loggedIn() = PreReviewScreens.loggedIn()

    @Test
    fun contractAwaitingSubmissionIsCompletedAndSubmitted() {
        // 待提交审批（290）的合同，从合同列表进入影像采集
        val screen = open<ImageCollectionTypeActivity>(fromContractList("BC202612010001", "290"))
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The type list fills asynchronously, so nothing reads a row until the adapter holds all
        // five types.
        waitFor { list.adapter!!.itemCount == 5 }
        // A row reads as its title, its image count and the "*" marker; row() lays out the list
        // first so the view holder exists.
        assertEquals(listOf("身份证正面", "1张", "*"), texts(row(list, 0)))

        // 已有签署意见：标题按钮带出原意见，修改后保存在服务器上
        waitFor { screen.signFeedBean != null }
        screen.findViewById<View>(R.id.tvCommonRightText).performClick()
        // getLatestDialog returns the dialog the title button just opened; the submit button below
        // is looked up on it again.
        val editor = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.id_editor_detail)
        assertEquals("客户资料齐全", editor.text.toString())
        editor.setText("客户资料齐全，同意提交")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_submit_sign_feed).performClick()
        waitFor { toast() == "签收意见添加成功" }
        // single finds the one opinion row for this contract, so a save that added a second row
        // instead of updating would fail here.
        assertEquals("客户资料齐全，同意提交", serverTable("signOpinions").map { it.asJsonObject }.single { it["objectNo"].asString == "BC202612010001" }["phaseOpinion"].asString)

        // 担保人类型先到担保人列表，再按担保人进入图片页
        clickRow(list, 4)
        // The guarantor type (row 4) opens GuarantorAttachListActivity rather than an image page;
        // assertStarted checks the class before open launches it.
        val guarantors = open<GuarantorAttachListActivity>(nextStarted(screen).also { AccountFlow.assertStarted(GuarantorAttachListActivity::class.java, it) })
        val rows = guarantors.findViewById<RecyclerView>(R.id.mRecyclerView)
        clickRow(rows, 0)
        assertEquals("王五", row(rows, 0).findViewById<TextView>(R.id.tv_guarantor_item_customer_name).text)
        val groupIntent = nextStarted(guarantors)
        // The chosen type travels inside a bundle extra, and carries the guarantor's customer
        // CU202612010002 rather than the applicant's CU202612010001 seen in the third test.
        val type = groupIntent.getBundleExtra("get_intent_bundle_type_key")!!.getSerializable("get_image_attach_list_type_key") as ImageAttachTypeBean
        assertEquals("A0017" to "CU202612010002", type.type to type.customerId)

        // 必传的购车合同未上传：下一步被拦下
        screen.findViewById<View>(R.id.tvNextPage).performClick()
        // The type list is still the screen under test; the missing required type, row 3 (购车合同),
        // is named in the toast.
        waitFor { toast() == "请上传购车合同" }

        // 上传购车合同后回到列表，张数从服务器重新取
        clickRow(list, 3)
        // The request intent is kept because the group's result must later be delivered against
        // this same intent.
        val request = nextStarted(screen)
        val group = open<ImageGroupActivity>(request)
        // 用相机拍一张：相机应用把照片写到选图页给的文件里
        ScreenSteps.clickRow(group.findViewById(R.id.mRecyclerView), 0, R.id.iv_show_photo)
        val picker = open<PictureSelectorActivity>(nextStarted(group))
        // The picker's controls are found by walking the content view's first child, and single
        // fails unless exactly one Button is labelled 拍照.
        val controls = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (0 until controls.childCount).map { controls.getChildAt(it) }.filterIsInstance<Button>().single { it.text == "拍照" }.performClick()
        val capture = shadowOf(picker).nextStartedActivity
        // The test plays the camera app: it writes a 1224x1632 JPEG to the EXTRA_OUTPUT path and
        // then returns RESULT_OK with no data, so the picker must read the file it named.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        File(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).outputStream().use {
            Bitmap.createBitmap(1224, 1632, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null)
        // The upload gets up to 15 seconds before the group must hold one image.
        waitFor(15000) { group.getListSize() == 1 }
        group.findViewById<View>(R.id.rlTitleBackLayout).performClick()
        // Robolectric does not deliver results by itself, so the group's result code and intent
        // are handed to the type list here.
        shadowOf(screen).receiveResult(request, shadowOf(group).resultCode, shadowOf(group).resultIntent)
        // The count now reads 1张, fetched again from the server after the group returned.
        waitFor { texts(row(list, 3)) == listOf("购车合同", "1张", "*") }

        // 通过检查后确认提交，合同进入审核
        screen.findViewById<View>(R.id.tvNextPage).performClick()
        // Submission first shows a confirm dialog; the test waits for its confirm button before
        // confirmHint presses it.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.custom_hint_dialog_confirm) != null }
        confirmHint()
        val result = nextStarted(screen)
        AccountFlow.assertStarted(LastApprovalResultActivity::class.java, result)
        // The result screen receives the CreateAppBean of the same contract under
        // "get_an_shuo_bean_key".
        assertEquals("BC202612010001", (result.getSerializableExtra("get_an_shuo_bean_key") as CreateAppBean).serialno)
        // After submission the server's contract status has become "070".
        assertEquals("070", contract("BC202612010001")["contractstatus"].asString)
    }

    @Test
    fun returnedContractNeedsAnOpinionAndGoesBackToReview() {
        // 审核退回（070030，上一阶段 5000）的合同：资料已齐，但没有签署意见
        val screen = open<ImageCollectionTypeActivity>(fromContractList("BC202612010002", "070030"))
        // The flag is awaited as true here and as false once the opinion is saved, so next is
        // pressed only after the screen knows no opinion exists.
        waitFor { screen.isNewAddSignFeed }
        screen.findViewById<View>(R.id.tvNextPage).performClick()
        waitFor { toast() == "请填写签收意见" }
        // The blocked next press leaves the contract on the server unchanged.
        assertEquals("070030", contract("BC202612010002")["contractstatus2"].asString)

        screen.findViewById<View>(R.id.tvCommonRightText).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.id_editor_detail).setText("已补充购车合同")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_submit_sign_feed).performClick()
        waitFor { !screen.isNewAddSignFeed }
        // The newest signOpinions row is the one just added; its phaseNo is 5000, the previous
        // phase of this returned contract.
        val opinion = serverTable("signOpinions").last().asJsonObject
        assertEquals(listOf("FT202612010002", "5000", "已补充购车合同"), listOf("serialNo", "phaseNo", "phaseOpinion").map { opinion[it].asString })

        screen.findViewById<View>(R.id.tvNextPage).performClick()
        AccountFlow.assertStarted(LastApprovalResultActivity::class.java, nextStarted(screen))
        // Resubmission sets contractstatus to "070" and removes contractstatus2 from the server
        // record.
        assertEquals("070", contract("BC202612010002")["contractstatus"].asString)
        assertFalse(contract("BC202612010002").has("contractstatus2"))
    }

    @Test
    fun imagesOfOneTypeAreUploadedRenamedDeletedAndHandedBack() {
        // Same contract as the first test; it starts with one 身份证正面 image, DOC202612010001, which
        // is deleted further down.
        val screen = open<ImageCollectionTypeActivity>(fromContractList("BC202612010001", "290"))
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        clickRow(list, 0)
        val request = nextStarted(screen)
        val group = open<ImageGroupActivity>(request)
        val grid = group.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals("身份证正面", group.findViewById<TextView>(R.id.tvTitleText).text)

        // 示例图
        val sampleButton = group.findViewById<TextView>(R.id.tvCommonRightText)
        // The sample button only becomes visible once samples exist for this type, so it is
        // awaited before clicking.
        waitFor { sampleButton.visibility == View.VISIBLE }
        sampleButton.performClick()
        val samples = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.mRecyclerViewSampleImage)
        // Clicking a sample image starts the preview screen with the sample URL list as
        // "image_data", checked on the next lines.
        ScreenSteps.clickRow(samples, 0, R.id.ivSampleImage)
        assertEquals(listOf("人像面朝上，四角完整、字迹清晰"), texts(samples))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("http://sit-api.example:81/bqtd/files/sample_a0011.png"),
            (nextStarted(group).getSerializableExtra("image_data") as List<RollOutInfo>).map { it.url })
        // The sample dialog is closed before the grid is used again.
        ShadowDialog.getLatestDialog().dismiss()

        // 相册里两张手机照片：压缩到 612x816 以内的 JPEG 后一次上传
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // Two 2448x3264 photos, one JPEG and one PNG, are written at full quality into the public
        // Pictures folder for the picker to list.
        listOf("front-a.jpg", "front-b.png").forEach { name ->
            File(pictures, name).outputStream().use {
                Bitmap.createBitmap(2448, 3264, Bitmap.Config.ARGB_8888).compress(if (name.endsWith("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
            }
        }
        // Position 1 is the cell after the one existing image; clicking it opens the picker, and
        // pickPictures selects its first two entries.
        ScreenSteps.clickRow(grid, 1, R.id.iv_show_photo)
        AccountFlow.pickPictures(group, 0, 1)
        // 1 existing image plus 2 uploads gives 3; the compression and upload get up to 20
        // seconds.
        waitFor(20000) { group.getListSize() == 3 }
        val stored = serverTable("attachments").map { it.asJsonObject }.filter { it["applyId"].asString == "BC202612010001" && it["type"].asString == "A0011" }
        // The original and both new images carry the type title plus a running number, in that
        // order, so stored[0] is the original.
        assertEquals(listOf("身份证正面1", "身份证正面2", "身份证正面3"), stored.map { it["fileName"].asString })
        // Every image of this type is filed under the applicant's customer id.
        assertEquals(setOf("CU202612010001"), stored.map { it["customerid"].asString }.toSet())
        // The last two entries of the files table are the two uploads; only their bounds are
        // decoded from the Base64 content.
        serverTable("files").toList().takeLast(2).forEach { file ->
            val bytes = Base64.getDecoder().decode(file.asJsonObject["content"].asString)
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            // Both, including the PNG, arrive as JPEG at 612x816, a quarter of 2448x3264 on each
            // side.
            assertEquals(listOf("image/jpeg", "612", "816"), listOf(bounds.outMimeType, "${bounds.outWidth}", "${bounds.outHeight}"))
        }

        // 改名：离开输入框时保存到服务器
        val name = grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<EditText>(R.id.et_image_name)
        // The rename is saved only when the field loses focus, so focus is requested, the text
        // set, then focus cleared.
        name.requestFocus()
        name.setText("身份证正面（复印件）")
        name.clearFocus()
        waitFor { toast() == "图片名称已修改" }
        // Grid position 1 is stored[1], so its docno finds the renamed row on the server.
        assertEquals("身份证正面（复印件）", serverTable("attachments").map { it.asJsonObject }.first { it["docno"].asString == stored[1]["docno"].asString }["fileName"].asString)

        // 长按删除原有的一张
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_show_photo).performLongClick()
        // A long click asks for confirmation first; confirmHint accepts it.
        confirmHint()
        waitFor { group.getListSize() == 2 }
        // Deleting position 0 removed the original image's row from the server.
        assertFalse(serverTable("attachments").any { it.asJsonObject["docno"].asString == "DOC202612010001" })

        // 点图片在大图页查看
        ScreenSteps.clickRow(grid, 0, R.id.iv_show_photo)
        // Tapping an image opens RollOutPreviewActivity with the URLs of the two remaining images,
        // stored without its first row.
        val preview = nextStarted(group)
        AccountFlow.assertStarted(RollOutPreviewActivity::class.java, preview)
        @Suppress("UNCHECKED_CAST")
        assertEquals(stored.drop(1).map { it["url"].asString }, (preview.getSerializableExtra("image_data") as List<RollOutInfo>).map { it.url })
        // Opening the preview checks that it starts with that extra.
        open<RollOutPreviewActivity>(preview)

        // 返回：这一类的图片带回列表，列表张数从服务器重取
        group.findViewById<View>(R.id.rlTitleBackLayout).performClick()
        // Going back sets a result carrying the updated ImageAttachTypeBean: total "2" and the two
        // names in grid order.
        val type = shadowOf(group).resultIntent.getSerializableExtra("get_image_attach_list_type_key") as ImageAttachTypeBean
        assertEquals("2", type.total)
        assertEquals(listOf("身份证正面（复印件）", "身份证正面3"), type.docAttachmentDtos!!.map { it.fileName })
        shadowOf(screen).receiveResult(request, shadowOf(group).resultCode, shadowOf(group).resultIntent)
        // After the result is handed back, row 0 shows 2张 fetched from the server.
        waitFor { texts(row(list, 0)) == listOf("身份证正面", "2张", "*") }
    }

    /** The intent the contract list opens image collection with, for the contract as the server lists it. */
    private fun fromContractList(objectno: String, status: String): Intent {
        // The query mirrors the contract list: "070030" goes into contractStatus2, any other
        // status into contractStatus.
        val query = RequestList().apply {
            inputuserId = "U1001"; pageIndex = 1; pageSize = 10
            if (status == "070030") contractStatus2 = status else contractStatus = status
        }
        // Only the first page of 10 is fetched; first throws if the contract is not on it.
        val compact = MainModel().getContractListData(query).compose(DataTransformer()).blockingFirst().list!!.first { it.objectno == objectno }
        // The same converted bean is passed under both the apply and loan keys.
        val bean = CompactPresenter().createApplyBean(compact)
        return Intent(RuntimeEnvironment.getApplication(), ImageCollectionTypeActivity::class.java)
            .putExtra("get_apply_bean_key", bean).putExtra("get_loan_bean_key", bean)
    }

    /** Row [position] of [list], laid out. */
    private fun row(list: RecyclerView, position: Int): View {
        // An unattached RecyclerView creates no view holders until measured and laid out, so
        // without this findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The table is read anew on each call, so assertions see the server state at that moment.
     */
    private fun contract(objectno: String) = serverTable("contracts").map { it.asJsonObject }.first { it["objectno"].asString == objectno }
}
