/*
 * Lets the user pick or shoot one image of a business licence or a driver licence, shows it, and
 * keeps its path for the presenter's recognition call. The SCAN_TYPE extra chooses the placeholder
 * layout and the recognition that btnDiscern starts. The image comes back from PictureSelector
 * through onActivityResult with request code 188. A successful recognition returns the parsed
 * entity to the caller under the key that matches the scan type, then finishes the activity.
 */
package com.dalronor.BillOfLade.mvp.ocr.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.ocr.model.entity.BusinessLicense
import com.dalronor.BillOfLade.mvp.ocr.model.entity.DriverLicense
import com.dalronor.BillOfLade.mvp.ocr.presenter.OcrScanLicensePresenter
import com.dalronor.BillOfLade.photoview.tools.RGlideUtil
import com.dalronor.BillOfLade.ui.adapter.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_scan_license.*

class OCRScanLicenseActivity : MvpActivity<OcrScanLicensePresenter>() {
    companion object {
        /**
         * Intent extra whose value is expected to be one of the two keys below.
         */
        const val SCAN_TYPE = "scan_type"
        /**
         * Serves both as the scan-type value and as the result extra key for that type.
         */
        const val BUSINESS_LICENSE_KEY = "business_license_key"
        const val DRIVER_LICENSE_KEY = "driver_license_key"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_license
    }

    /**图片地址*/
    var compressFilePath: String = ""
        // Only onActivityResult sets this. It stays empty until a non-empty image path is
        // received.
        private set

    /**扫描类型*/
    private var mScanTypeValue: String = BUSINESS_LICENSE_KEY

    override fun getP(): OcrScanLicensePresenter {
        val presenter = OcrScanLicensePresenter()
        presenter.setView(this)
        return presenter
    }

    override fun initView(savedInstanceState: Bundle?) {
        mToolbar.setNavigationOnClickListener { backward() }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Read after initView. The value chosen here drives both the layout tweak below and the
        // branch in btnDiscern.
        mScanTypeValue = intent.getStringExtra(SCAN_TYPE)
        //扫描驾驶证
        if (mScanTypeValue == DRIVER_LICENSE_KEY) {
            // In driver mode the target image fills the width at a fixed height of 720 pixels and
            // shows the driver placeholder.
            targetImage.layoutParams = targetImage.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = 720
            }
            targetImage.setImageResource(R.mipmap.ic_add_driver)
        }
    }

    override fun addListener() {
        targetImage.setOnClickListener {
            // Exactly one image is allowed (min and max are both 1), from the gallery or the
            // camera, compressed and uncropped. The pick returns to onActivityResult under code
            // 188.
            PictureSelector.create(this@OCRScanLicenseActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(".jpg")
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true) // 是否压缩 true or false
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .previewEggs(true)
                .synOrAsy(true) //同步true或异步false 压缩
                .forResult(188)
        }

        // Only an exact match on the business key runs business recognition. Any other value runs
        // driver-licence recognition.
        btnDiscern.setOnClickListener({
            if (mScanTypeValue == BUSINESS_LICENSE_KEY) {
                mPresenter.discernBusinessLicense()
            } else {
                mPresenter.discernDriverLicense()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Matches the request code passed to forResult above.
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Index 0 is the single image, since the selector required exactly one.
                    val localMedia = selectList[0]
                    val mFilePath: String?
                    mFilePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        localMedia.androidQToPath
                    } else {
                        localMedia.path
                    }

                    // An empty or null path leaves the previous image and compressFilePath
                    // unchanged.
                    if (!TextUtils.isEmpty(mFilePath)) {
                        //显示图片
                        compressFilePath = mFilePath!!
                        RGlideUtil.setImage(this, mFilePath, targetImage)
                    }
                }
            }
        }
    }


    /**识别营业执照成功*/
    fun discernBusinessLicenseSuccess(data: BusinessLicense) {
        val intent = Intent()
        // The extra key equals the scan type the caller passed, so the caller reads back the key
        // it sent.
        intent.putExtra(BUSINESS_LICENSE_KEY, data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**识别驾驶证成功*/
    fun discernDriverLicenseSuccess(data: DriverLicense) {
        val intent = Intent()
        // Mirrors the business-licence case with the driver key and the DriverLicense entity.
        intent.putExtra(DRIVER_LICENSE_KEY, data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


}
