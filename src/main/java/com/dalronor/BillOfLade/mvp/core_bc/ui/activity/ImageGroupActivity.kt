/*
 * Shows the images of one attachment type in a two-column grid and lets the user add, rename,
 * preview and delete them. The type bean arrives in an intent bundle, its docAttachmentDtos list
 * becomes mImageAttachList, and that list feeds ImageAttachAdapterX. Adapter callbacks start
 * presenter requests, and the public success and failure methods apply their results to the list
 * and refresh the adapter. Picked images are compressed in a coroutine and uploaded as one batch.
 * On leaving, the updated type bean is returned through setResult.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.app.Dialog
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachTypeBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachV3Bean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.presenter.AttachUploadAndDeletePresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.adapter.ImageAttachAdapterX
import com.dalronor.BillOfLade.photoview.activity.RollOutPreviewActivity
import com.dalronor.BillOfLade.ui.adapter.GlideEngine
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.ui.dialog.CustomSampleImageDialog
import com.dalronor.BillOfLade.utils.CleanCacheUtil
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.RegexUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.PictureFileUtils
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size
import java.io.File
import kotlinx.coroutines.launch

class ImageGroupActivity : MvpActivity<AttachUploadAndDeletePresenter>(),
    ImageAttachAdapterX.OnAttachOperationListener {

    /**
     * Set only when the intent carries the type bundle; reading it otherwise throws because it is
     * lateinit.
     */
    lateinit var mApplyBean: CreateAppBean
    private lateinit var mImageAttachTypeBean: ImageAttachTypeBean
    /**
     * Holds the same list object read from mImageAttachTypeBean.docAttachmentDtos, so addAll and
     * remove here also change the bean's list.
     */
    private var mImageAttachList: ArrayList<ImageAttachV3Bean>? = null
    /**
     * Sample images for this type; until they load, tapping the right title text does nothing.
     */
    private var mAttachSimplerImageList: List<ImageAttachV3Bean>? = null
    private lateinit var mAdapter: ImageAttachAdapterX
    /**
     * Item picked for renaming, exposed through getImageAttachBen after onEditorImageName sets it.
     */
    private var mImageAttachBean: ImageAttachV3Bean? = null
    /**
     * Item waiting for deletion; deleteImageSuccess removes it by equality once the request
     * succeeds.
     */
    private var mPositionItem: ImageAttachV3Bean? = null

    companion object{
        const val GET_INTENT_BUNDLE_TYPE_KEY = "get_intent_bundle_type_key"
        const val GET_APPLY_BEAN_KEY = "get_applyBean_key"
        const val GET_IMAGE_ATTACH_LIST_KEY = "get_image_attach_list_type_key"
        /**
         * Number of grid columns.
         */
        private const val mSpanCount = 2
    }

    override fun getLayoutId(): Int = R.layout.activity_image_group
    /**
     * Each call builds a new presenter and binds this activity as its view.
     */
    override fun getP(): AttachUploadAndDeletePresenter {
        val  presenter = AttachUploadAndDeletePresenter()
        presenter.setView(this)
        return presenter
    }

    /**
     * processLogic calls mAdapter.setDataList, so the adapter has to be created here before that
     * runs.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mAdapter = ImageAttachAdapterX(this)
        val gridLayoutManager = GridLayoutManager(this, mSpanCount)
        findViewById<RecyclerView>(ViewIds.mRecyclerView).layoutManager = gridLayoutManager
        mAdapter.setOnAttachOperationListener(this)
        findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter = mAdapter
    }

    override fun addListener() {
        super.addListener()
        findViewById<RelativeLayout>(ViewIds.rlTitleBackLayout).setOnClickListener {
            goBack()
        }
        findViewById<TextView>(ViewIds.tvCommonRightText).setOnClickListener {
            showUploadSampleDialog()
        }
    }

    private fun showUploadSampleDialog() {
        // Nothing happens while the sample list is still null.
        mAttachSimplerImageList?.let {
            CustomSampleImageDialog(this, R.style.BottomDialog, it)
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        val typeInfoBundle = intent.getBundleExtra(GET_INTENT_BUNDLE_TYPE_KEY)
        typeInfoBundle?.let {
            // Without this bundle, neither lateinit field is set and reading mImageAttachTypeBean
            // below throws.
            mApplyBean = it.getSerializable(GET_APPLY_BEAN_KEY) as CreateAppBean
            mImageAttachTypeBean = it.getSerializable(GET_IMAGE_ATTACH_LIST_KEY) as ImageAttachTypeBean
        }
        mImageAttachList = mImageAttachTypeBean.docAttachmentDtos

        findViewById<TextView>(ViewIds.tvTitleText).text = mImageAttachTypeBean.typeName
        mAdapter.setDataList(mImageAttachList)
        // A non-empty result reaches getSimpleImageSuccess, which reveals the sample button.
        getMPresenter().getAttachSimpleImage()
    }

    private fun goBack() {
        // Moves focus onto the back layout before the list is read and returned.
        findViewById<RelativeLayout>(ViewIds.rlTitleBackLayout).isFocusableInTouchMode = true
        findViewById<RelativeLayout>(ViewIds.rlTitleBackLayout).isFocusable = true
        findViewById<RelativeLayout>(ViewIds.rlTitleBackLayout).requestFocus()
        mImageAttachList?.let {
            mImageAttachTypeBean.docAttachmentDtos = it
            // Total is stored as text, so a list of 3 items gives "3"; with a null list the bean
            // is returned unchanged.
            mImageAttachTypeBean.total = "${it.size}"
        }
        val intent = Intent()
        intent.putExtra(GET_IMAGE_ATTACH_LIST_KEY, mImageAttachTypeBean)
        setResult(RESULT_OK, intent)
        backward()
    }

    fun getImageAttachTypeBean(): ImageAttachTypeBean {
        return mImageAttachTypeBean
    }

    fun getImageAttachBen(): ImageAttachV3Bean? {
        return mImageAttachBean
    }

    fun getListSize(): Int {
        // Null and empty both count as 0.
        return if (mImageAttachList.isNullOrEmpty()) 0 else mImageAttachList!!.size
    }

    fun requestRuntimePermissionSuccess(){
        // Opens the gallery with camera support for 1 to 9 images, with no cropping and no picker
        // compression, and sends the picked media to compressMultiImage.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
            .theme(R.style.picture_default_style)
            .maxSelectNum(9)                // 最大图片选择数量
            .minSelectNum(1)                // 最小选择数量
            .imageSpanCount(4)              // 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE) // 多选
            .previewImage(true)             // 是否可预览图片
            .previewVideo(true)             // 是否可预览视频
            .isCamera(true)                // 是否显示拍照按钮
            .imageFormat(".jpg")     // 拍照保存图片格式后缀
            .isZoomAnim(true)               // 图片列表点击 缩放效果
            .enableCrop(false)
            .compress(false)            // 是否压缩
            .hideBottomControls(false)      // 是否隐藏uCrop工具栏
            .isGif(false )                  // 是否显示gif图片
            .previewEggs(true)
            .synOrAsy(true)
            .forResult(object : OnResultCallbackListener {
                override fun onResult(result: List<LocalMedia>) {
                    compressMultiImage(result)
                }
            })
    }

    private fun compressMultiImage(mediaList: List<LocalMedia>) {
        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed; the
        // loading dialog opened here is closed by the upload success or failure method.
        lifecycleScope.launch {
            showLoadingDialog()
            val pickFileList = ArrayList<File>()
            for (media in mediaList){
                // From Android Q on, the picker's androidQToPath copy is used in place of the raw
                // path.
                var pickFile = if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    File(media.androidQToPath)
                } else {
                    File(media.path)
                }
                val fileName = pickFile.name
                MLog.i("图片压缩:fileName=$fileName")
                // 应对返回格式为 .heif 的特殊情况
                if (fileName.contains(".heif") || fileName.contains(".heic") || fileName.contains(".HEIF") || fileName.contains(".HEIC")) {
                    pickFile = CleanCacheUtil.heifToJpeg(pickFile)
                }
                // Scales toward 612x816, encodes as JPEG at quality 100 and keeps compressing
                // until the file is at most 1024152 bytes.
                val compressFile = Compressor.compress(this@ImageGroupActivity, pickFile) {
                    resolution(612, 816)
                    quality(100)
                    format(Bitmap.CompressFormat.JPEG)
                    size(1024152L)
                }
                MLog.d("压缩前：${pickFile.length()},压缩后：${compressFile.length()}")
                pickFileList.add(compressFile)
            }
            // One upload request for the whole batch, made only after every picked file is
            // compressed.
            getMPresenter().uploadImageAttach(pickFileList)
        }
    }

    fun uploadImageAttachSuccess(data: List<ImageAttachV3Bean>) {
        hideLoadingDialog()
        // Returned beans are appended after the existing items and the adapter is reloaded.
        mImageAttachList?.addAll(data)
        mAdapter.setDataList(mImageAttachList)

        //清除缓存
        PictureFileUtils.deleteAllCacheDirFile(this)
        // Clears both the picker cache and the app cache.
        CleanCacheUtil.clearAllCache(this)
    }

    fun uploadImageFailed(errorMsg: String?){
        hideLoadingDialog()
        // A null message closes the dialog without a toast.
        errorMsg?.let {
            ToastUtils.showShort(errorMsg)
        }
    }

    fun deleteImageSuccess() {
        mImageAttachList?.let {
            // If mPositionItem is null or no longer in the list, nothing is removed, but the
            // adapter is still reloaded.
            it.remove(mPositionItem)
        }
        mAdapter.setDataList(mImageAttachList)
    }

    override fun onEditorImageName(position: Int) {
        mImageAttachList?.let {
            // Out-of-range positions are ignored, so no rename starts for them.
            if (it.isNotEmpty() && position < it.size){
                mImageAttachBean = it[position]
                getMPresenter().editImageName()
            }
        }
    }

    override fun onAddImageFile() {
        getMPresenter().requestAndroidPermission()
    }

    override fun onImageItemClick(position: Int) {
        startImageUI(position)
    }

    private fun startImageUI(position: Int) {
        mImageAttachList?.let {
            // Collects the image URLs, plus the item view bounds from the grid, for
            // RollOutPreviewActivity's entry animation.
            val imageUrlList = AttachUploadAndDeletePresenter.getImageUrlList(it)
            val rollOutBD = AttachUploadAndDeletePresenter.getRollOutBD(
                position, findViewById<RecyclerView>(
                    ViewIds.mRecyclerView))
            val intent = Intent(this, RollOutPreviewActivity::class.java)
            intent.putExtra("image_data", imageUrlList)
            intent.putExtra("roll_out_bd_info", rollOutBD)
            intent.putExtra("select_index", position)
            intent.putExtra("show_type", 2)
            forward(intent)
        }
    }

    override fun onImageItemLongClick(position: Int) {
        // Asks for confirmation before deleting the long-pressed item.
        val hintDialog = CustomHintDialog(this, R.style.CustomHintDialog, UIUtil.getString(R.string.delete_image_attach_hint),
                object : CustomHintDialog.OnCloseListener {
                    override fun onClick(dialog: Dialog, confirm: Boolean) {
                        if (confirm) {
                            // The position is checked against the adapter's current data in case
                            // the list shrank while the dialog was open.
                            if (position < mAdapter.getDataList().size) {
                                val item = mAdapter.getDataList()[position]
                                item?.let {
                                    mPositionItem = it
                                    // The item is remembered so deleteImageSuccess can remove it
                                    // after the server call succeeds.
                                    getMPresenter().deleteImage(it.docno)
                                }
                            }
                            // Only the confirm path dismisses the dialog from this listener.
                            dialog.dismiss()
                        }
                    }
                })
            .setTitle(UIUtil.getString(R.string.settings_tips))
        hintDialog.show()
        hintDialog.setCancelTxt(UIUtil.getString(R.string.cancel))
    }

    // 获取最近一张图片的角标
    fun getLastImagePosition(): Int {
        val dataList = mAdapter.getDataList()
        if (dataList.isNotEmpty()) {
            val lastItem = dataList[dataList.size - 1]
            lastItem?.let {
                var position = 0
                val fileName = it.fileName
                if (!TextUtils.isEmpty(fileName) && RegexUtil.hasDigit(fileName)) {
                        // The regex strips everything up to the last non-digit that comes before a
                        // run of digits, so "image_12.jpg" becomes "12.jpg" before
                        // StringUtils.getImageName converts it.
                        val index = fileName?.replace(".*[^\\d](?=(\\d+))".toRegex(), "")
                        try {
                            position = StringUtils.getImageName(index).toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                }
               return position
            }
        }
        // An empty list, a null last item or a name without digits all give 0.
        return 0
    }

    fun getSimpleImageSuccess(result: List<ImageAttachV3Bean>) {
        mAttachSimplerImageList = result
        // With an empty result, the right text keeps its layout state.
        if (mAttachSimplerImageList.isNullOrEmpty().not()) {
            findViewById<TextView>(ViewIds.tvCommonRightText).run {
                this.text = "上传示例"
                this.visibility = View.VISIBLE
            }
        }
    }

    fun getSimpleImageFailed(errorMsg: String){
        this.showToast(errorMsg)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goBack sets the result and navigates, then the default back handling still runs.
            goBack()
        }
        return super.onKeyDown(keyCode, event)
    }
}
