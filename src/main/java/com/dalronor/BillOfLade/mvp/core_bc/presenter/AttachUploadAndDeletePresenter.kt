/*
 * Presenter for the image attachment screen (ImageGroupActivity). It requests storage and camera
 * permissions, loads sample images for the selected attachment type, uploads files, and deletes or
 * renames attachments. Each of these calls reads its inputs from the view, runs the model's
 * Observable through a transformer chain that ends at activity DESTROY, and reports the result
 * through a view callback. Static helpers build the list of entries for the full-screen image
 * viewer and compute the on-screen bounds of a cell in a three-column grid.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.Manifest
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachV3Bean
import com.dalronor.BillOfLade.bean.create_apply.ProductImage
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.ImageAttachModel
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ImageGroupActivity
import com.dalronor.BillOfLade.photoview.model.RollOutBDInfo
import com.dalronor.BillOfLade.photoview.model.RollOutInfo
import com.dalronor.BillOfLade.photoview.tools.RCommonUtil
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.UIUtil
import com.lzy.okgo.model.HttpParams
import com.trello.rxlifecycle2.android.ActivityEvent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class AttachUploadAndDeletePresenter : BasePresenter<ImageGroupActivity, ImageAttachModel>() {

    /**
     * 请求 权限
     */
    fun requestAndroidPermission() {
        // AndPermission asks for storage write and camera together, and RuntimeRationale supplies
        // the explanation when the system asks for one.
        AndPermission.with(view)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .rationale(RuntimeRationale())
                .onGranted(Action<List<String>> {
                    view.requestRuntimePermissionSuccess()
                })
                .onDenied(Action<List<String>> {
                    // A denial reaches the user only when at least one permission is marked as
                    // always denied. An ordinary denial ends silently, and
                    // requestRuntimePermissionSuccess is not called.
                    if (AndPermission.hasAlwaysDeniedPermission(view, it)) {
                        UIUtil.showPermissionDialog(view, it)
                    }
                })
                .start()
    }

    /**
     * Queries sample images for the attachment type currently selected in the view, keyed by the
     * application's serial number and its business and customer fields.
     */
    fun getAttachSimpleImage() {
        val applyBean = view.mApplyBean
        val attachTypeBean = view.getImageAttachTypeBean()
        val params = HashMap<String, String?>()
        params["objectno"] = applyBean.serialno
        params["businesscategory"] = applyBean.businesscategory
        params["type"] = applyBean.businesstype
        params["customertype"] = applyBean.customertype
        params["docType"] = attachTypeBean.type
        model.attachSimpleImage(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getProgressTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<ImageAttachV3Bean>>() {

                    override fun call(result: List<ImageAttachV3Bean>) {
                        view.getSimpleImageSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        // Runs RxSubscribe's own error path first, then passes the readable
                        // message to the view.
                        super.onError(e)
                        view.getSimpleImageFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })

    }

    /**
     * Sends every file in fileList in one multipart request, together with the application and
     * attachment-type fields. The server answers with a list of attachments, which goes to
     * uploadImageAttachSuccess.
     */
    fun uploadImageAttach(fileList: List<File>) {
        val applyBean = view.mApplyBean
        val imageType = view.getImageAttachTypeBean()
        // getLastImagePosition() is sent as fileBaseCount, while list size plus one is sent under
        // the key "position". For example, with 4 images listed, "position" is 5.
        var position = view.getLastImagePosition()
        val imgName = view.getListSize() + 1
        val inputUser by Preference("applyUserId", "")
        val cId = applyBean.certid
        val cName = applyBean.customername
        val typeName = imageType.typeName
        val type = imageType.type

        var customerId = applyBean.customerid
        // For guarantor attachment types the customer id comes from the attachment type, not from
        // the applicant's customerid on the apply bean.
        if (AttachTypePresenter.isGuarantorType(type)) {
            customerId = imageType.customerId
        }
        val params = HttpParams()
        params.put("applyId", applyBean.serialno)
        params.put("customerid", customerId)
        // ratio is always sent as 0.8, and imgName carries the type's display name, not a per-file
        // name.
        params.put("ratio", 0.8)
        params.put("type", type)
        params.put("imgName", typeName)
        params.put("position", imgName)
        params.put("isMust", imageType.isMust)
        params.put("inputuser", inputUser)
        params.put("cid", cId)
        params.put("cname", cName)
        params.put("fileBaseCount", position)
        params.putFileParams("fileList", fileList)
        model.uploadImageAttach(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.getProgressTransformer())
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<ImageAttachV3Bean>>() {

                    override fun call(result: List<ImageAttachV3Bean>) {
                        view.uploadImageAttachSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.uploadImageFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * Removes one attachment by its document number. DataTransformer is not applied, so call
     * receives the raw BaseBean. Its payload is ignored, and deleteImageSuccess leaves the update
     * to the view.
     */
    fun deleteImage(docNo: String?) {
        val params = HashMap<String, String?>()
        params["docno"] = docNo
        model.deleteImage(params)
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {

                    override fun call(result: BaseBean<String>) {
                        view.deleteImageSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })

    }

    /**
     * Renames the attachment the view has selected, sending its current fileName under its docno.
     * A null bean sends null for both keys. requstType is fixed at "2", and the stored user id
     * goes in as updateuser. Success only shows a toast and leaves local data as it is.
     */
    fun editImageName() {
        val userId by Preference("applyUserId", "")
        val imageBen = view.getImageAttachBen()
        val params = HashMap<String, String?>()
        params["docno"] = imageBen?.docno
        params["imgName"] = imageBen?.fileName
        params["updateuser"] = userId
        params["requstType"] = "2"
        model.editImageName(params)
                .compose(NetTransformer())
                .compose(ProgressTransformer(view))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String>>() {

                    override fun call(result: BaseBean<String>) {
                        view.showToast(R.string.update_image_attach_name_complete)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    companion object {
        /**
         * 获取大图展示数据列表
         */
        fun getImageUrlList(attachList: List<ImageAttachV3Bean>): ArrayList<RollOutInfo> {
            val list = ArrayList<RollOutInfo>()
            attachList.forEach {
                val url = it.url
                if (!TextUtils.isEmpty(url)) {
                    val roll = RollOutInfo()
                    roll.url = url
                    roll.width = 1280f
                    roll.height = 720f
                    list.add(roll)
                }
            }
            return list
        }

        /**
         * 获取大图展示数据列表
         */
        fun getProductImageUrlList(imageList: List<ProductImage>): ArrayList<RollOutInfo> {
            val list = ArrayList<RollOutInfo>()
            imageList.forEach {
                val url = it.imgUrl
                if (!TextUtils.isEmpty(url)) {
                    val roll = RollOutInfo()
                    roll.url = url
                    roll.width = 1280f
                    roll.height = 720f

                    list.add(roll)
                }
            }
            return list
        }

        /**
         * Gives bounds for one view treated as the first column of a three-column grid with 2dp
         * gaps. Width is (screen width − 3 × 2dp) / 3; at 1080px, with 2dp converting to 6px, that
         * is 354, and height equals width. x is just 1dp from the left edge.
         */
        fun getRollOutBD(view: View): RollOutBDInfo {
            val context = view.context

            val ps = view.top
            val pt = view.x
            val space = RCommonUtil.dip2px(context, 2f)
            val column = 3f
            val info = RollOutBDInfo()
            info.width = (RCommonUtil.getScreenWidth(context) - space * 3) / column
            info.height = info.width
            info.x = (info.width * 0 + RCommonUtil.dip2px(context, 1f) + RCommonUtil.dip2px(context, 2f) * 0)
            // The two dip(1) terms cancel, so y reduces to 2 × view.top − (view.x / 3) × (height +
            // 2dp).
            info.y = (info.height * (0 - pt / column) + RCommonUtil.dip2px(context, 1f) + ps
                    + RCommonUtil.dip2px(context, 2f) * (0 - pt / column) + view.top - RCommonUtil.dip2px(context, 1f))
            return info
        }

        /**
         * Requires at least one attached child and a GridLayoutManager; otherwise getChildAt or
         * the cast fails. The method assumes three columns, and cell size matches the other
         * overload.
         */
        fun getRollOutBD(position: Int, recyclerView: RecyclerView): RollOutBDInfo {
            val context = recyclerView.context

            val ps = recyclerView.getChildAt(0)
            val info = RollOutBDInfo()

            val top = ps.top
            val gridLayoutManager = (recyclerView.layoutManager as GridLayoutManager)
            val firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition()
            val fIndex = gridLayoutManager.findFirstVisibleItemPosition() / 3
            // Rows are counted from the first visible row. For example, position 7 with item 3
            // first visible gives row 2 minus fIndex 1, one row below the top child. Col 1 gives x
            // = 354 + 1dp + 2dp in the example above.
            val row = position / 3
            val col = position % 3
            info.width = (RCommonUtil.getScreenWidth(context) - RCommonUtil.dip2px(context, 2f) * 3) / 3
            info.height = info.width
            info.x = (col * info.width + RCommonUtil.dip2px(context, 1f) + col * RCommonUtil.dip2px(context, 2f))
            // The dip(1) terms cancel, so y is the first child's top plus the RecyclerView's own
            // top, plus one cell height and one 2dp gap for each row below the first visible one.
            info.y = (info.height * (row - fIndex) + RCommonUtil.dip2px(context, 1f) + top
                    + RCommonUtil.dip2px(context, 2f) * (row - fIndex) + recyclerView.top - RCommonUtil.dip2px(context, 1f))
            return info
        }
    }
}
