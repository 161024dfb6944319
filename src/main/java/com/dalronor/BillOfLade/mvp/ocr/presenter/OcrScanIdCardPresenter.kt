/*
 * Drives the ID card flow in two stages. The first stage requests storage and camera permissions,
 * fetches a signature for a fresh nonce and logs in to the WbCloudOcrSDK. It then starts the scan
 * and opens OCRScanIDCardResultActivity when the scan succeeds. The second stage begins in
 * uploadIdCardImage and runs one step at a time: it checks the edited fields, uploads the front
 * image, then uploads the back image, then submits a UserIdCardBean. That bean combines the scan
 * result, the edited text fields, and the URLs, paths and file sizes saved in fields by the
 * earlier steps.
 */
package com.dalronor.BillOfLade.mvp.ocr.presenter

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanIDCardResultActivity
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.SignResponse
import com.dalronor.BillOfLade.mvp.preliminary_review.model.PreliminaryReviewModel
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.ImageUrlBean
import com.dalronor.BillOfLade.mvp.preliminary_review.model.entity.UserIdCardBean
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.ui.customer.CleanableEditText
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.DateUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.webank.mbank.ocr.net.EXIDCardResult
import com.yanzhenjie.permission.AndPermission
import java.io.File

/**
 * Ocr 扫描身份证
 */
class OcrScanIdCardPresenter : BasePresenter<OCRScanIDCardResultActivity, PreliminaryReviewModel>() {

    /**
     * Handles the signature request and the SDK parameters. Uploads and the final submission go
     * through the presenter's own model instead.
     */
    private val mOcrModel: OCRModel = OCRModel()
    /**
     * Holds the nonce that getTencentSign signs, so that startOcrScan can pass the same value to
     * the SDK.
     */
    private var mNonce = ""

    /**
     * Set at the start of each uploadIdCardImage call; getIdCardData builds its bean from this
     * value.
     */
    private var mIdCardResult: EXIDCardResult? = null
    private var mFrontImageFileSize: Long = 0
    private var mBackImageFileSize: Long = 0

    /**
     * Set only after the front image uploads successfully, so it stays null until then.
     */
    internal var mIdCardFrontImageUrl: String? = null
    private var mIdCardBackImageUrl: String? = null
    internal var mCardFrontFullPath: String? = null
    private var mCardBackFullPath: String? = null

    fun requestAndroidPermission() {
        AndPermission.with(view)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .rationale(RuntimeRationale())
                .onGranted {
                    // The signature request runs only after both permissions are granted.
                    getTencentSign()
                }.onDenied { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(view, permissions)) {
                        UIUtil.showPermissionDialog(view, permissions)
                    }
                }.start()
    }


    fun getTencentSign() {
        // A new 32-letter nonce is made on every call and replaces the previous one.
        mNonce = StringUtils.randomAlphabetic(32)
        val signParams = mOcrModel.getOcrSignParams(mNonce)
        mOcrModel.requestOcrSign(signParams)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<SignResponse>() {
                    override fun call(result: SignResponse) {
                        val nonceSign = result.nonceSign
                        // An empty signature stops the flow here with a toast, and the SDK is
                        // never started.
                        if (!TextUtils.isEmpty(nonceSign)) {
                            startOcrScan(nonceSign)
                        } else {
                            view.showToast("获取OCR签名失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }


    fun startOcrScan(sign: String) {
        val ocrSDKParamsBundle = mOcrModel.getStartOcrSDKParamsBundle(sign, mNonce, true)
        // The scan activity can be launched only from onLoginSuccess, after the SDK has accepted
        // the signature and nonce.
        WbCloudOcrSDK.getInstance().init(view, ocrSDKParamsBundle, object : WbCloudOcrSDK.OcrLoginListener {
            override fun onLoginSuccess() {
                WbCloudOcrSDK.getInstance().startActivityForOcr(
                        view,
                        WbCloudOcrSDK.IDCardScanResultListener { code, message ->
                            if ("0" == code) {
                                val intent = Intent(view, OCRScanIDCardResultActivity::class.java)
                                view.startActivity(intent)
                            } else {
                                view.showToast("获取OCR签名失败")
                            }
                        },
                        WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal
                )
            }

            override fun onLoginFailed(errorCode: String, errorMsg: String) {
                // The toast joins the raw code with its looked-up text, for example code E gives
                // "E:" followed by that text.
                val errMsg = errorCode + ":" + OCRModel.getOcrErrorMsg(errorCode)
                view.showToast(errMsg)
            }
        })
    }

    /**
     * The fields are checked in order (name, nation, address, issuing authority), and the first
     * empty one shows a toast and returns false. Name and authority are trimmed before the check,
     * while nation and address are not, so a value of only spaces passes for those two.
     */
    private fun verifyContent(): Boolean {
        var etValue: String
        val etCardName = view.findViewById<CleanableEditText>(R.id.mEtCardName)
        etValue = etCardName.text.toString()
        if (TextUtils.isEmpty(etValue.trim())) {
            ToastUtils.showShort("请重新扫描或者输入姓名")
            return false
        }
        val etNation = view.findViewById<CleanableEditText>(R.id.mEtNation)
        etValue = etNation.text.toString()
        if (TextUtils.isEmpty(etValue)) {
            ToastUtils.showShort("请重新扫描或者输入名族")
            return false
        }
        val etCardAddress = view.findViewById<CleanableEditText>(R.id.mEtIdCardAddress)
        etValue = etCardAddress.text.toString()
        if (TextUtils.isEmpty(etValue)) {
            ToastUtils.showShort("请重新扫描或者输入住址")
            return false
        }

        val olvPoliceOffice = view.findViewById<CleanableEditText>(R.id.mOlvIdCardPoliceOffice)
        etValue = olvPoliceOffice.text.toString()
        if (TextUtils.isEmpty(etValue.trim())) {
            ToastUtils.showShort("请重新扫描或者输入签发机关")
            return false
        }
        return true
    }

    fun uploadIdCardImage() {
        mIdCardResult = view.scanResult
        if (verifyContent()) {
            // If no scan result is available, the method returns here, before the loading dialog
            // is shown.
            val idCardResult = mIdCardResult ?: return
            view.showLoadingDialog()
            // File.length() returns 0 for a missing file, so the saved size can be 0 without any
            // error here.
            val frontImgFile = File(idCardResult.frontFullImageSrc)
            mFrontImageFileSize = frontImgFile.length()
            model.uploadIdCardImage(frontImgFile)  // 上传正面图片
                    .compose(DataTransformer())
                    .compose(NetTransformer())
                    .compose(bindUntilOnDestroyEvent())
                    .subscribe(object : RxSubscribe<ImageUrlBean>() {
                        override fun call(result: ImageUrlBean) {
                            mIdCardFrontImageUrl = result.getUrl()
                            mCardFrontFullPath = result.getFullpath()
                            // The back image is uploaded only after the front upload succeeds, so
                            // a front failure stops the whole chain.
                            uploadIdCardBackImage(idCardResult) // 上传反面
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.submitUserFailed(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }

    /**
     * Continues the chain started by uploadIdCardImage. It saves the back image's size, URL and
     * full path, and calls submitUserData only after success.
     */
    internal fun uploadIdCardBackImage(exIdCardResult: EXIDCardResult) {
        val backImgFile = File(exIdCardResult.backFullImageSrc)
        mBackImageFileSize = backImgFile.length()
        model.uploadIdCardImage(backImgFile)  // 上传背面图片
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<ImageUrlBean>() {
                    override fun call(result: ImageUrlBean) {
                        mIdCardBackImageUrl = result.getUrl()
                        mCardBackFullPath = result.getFullpath()
                        // By this point both images' URLs and paths are saved, and getIdCardData
                        // reads them.
                        submitUserData() // 上传后台数据
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.submitUserFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 上传身份证图片成功，转换到上传身份证数据接口请求
     */
    private fun submitUserData() {
        // Returns null only when mIdCardResult is null; in that case nothing is sent and the
        // failure message is shown.
        val userIdData = getIdCardData() // 获取身份证扫描数据
        if (userIdData != null) {
            model.submitUserData(userIdData)
                    .compose(NetTransformer()).compose(bindUntilOnDestroyEvent())
                    .subscribe(object : RxSubscribe<BaseBean<String>>() {
                        override fun call(result: BaseBean<String>) {
                            // The loading dialog shown in uploadIdCardImage is hidden here, on the
                            // success path.
                            view.hideLoadingDialog()
                            view.submitUserSuccess(userIdData)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.submitUserFailed(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        } else {
            view.submitUserFailed("获取扫描结果失败，请重新扫描身份证")
        }
    }

    /**
     * 获取身份证数据
     */
    private fun getIdCardData(): UserIdCardBean? {
        val idCardResult = mIdCardResult ?: return null
        // validDate is read as start and end parts around "-". It needs at least one "-", because
        // both certDate[0] and certDate[1] are read below.
        val splitSymbol = "-"
        val certDateStr = idCardResult.validDate
        val certDate = certDateStr.split(splitSymbol)
        val expiryDate = DateUtil.getExpiryDate(idCardResult.validDate)
        val userIdBean = UserIdCardBean()
        val etCardName = view.findViewById<CleanableEditText>(R.id.mEtCardName)
        // Name, nation, address and authority come from the edit fields, so manual corrections
        // override the scan. Card number and birth date come straight from the scan result.
        userIdBean.setName(etCardName.text.toString().trim())

        userIdBean.setCardid(idCardResult.cardNum)
        val etNation = view.findViewById<CleanableEditText>(R.id.mEtNation)
        userIdBean.setEthnic(etNation.text.toString())

        userIdBean.setBirthDate(idCardResult.birth)
        val etCardAddress = view.findViewById<CleanableEditText>(R.id.mEtIdCardAddress)
        userIdBean.setAddress(etCardAddress.text.toString())
        val olvPoliceOffice = view.findViewById<CleanableEditText>(R.id.mOlvIdCardPoliceOffice)
        userIdBean.setAuthority(olvPoliceOffice.text.toString().trim())
        // When DateUtil returns the long-term marker "长期", a fixed date of 2099/12/31 is stored
        // instead. Any other value is stored as returned.
        userIdBean.setExpiryDate(if ("长期" == expiryDate) "2099/12/31" else expiryDate)
        userIdBean.setCertDateStart(certDate[0])
        userIdBean.setCertDateEnd(certDate[1])
        userIdBean.setFullValidDate(idCardResult.validDate)

        userIdBean.setCardFrontFileSize(mFrontImageFileSize)
        userIdBean.setCardBackFileSize(mBackImageFileSize)

        userIdBean.setCardfrontUrl(mIdCardFrontImageUrl)
        userIdBean.setCardbackUrl(mIdCardBackImageUrl)

        userIdBean.setCardFrontFullPath(mCardFrontFullPath)
        userIdBean.setCardBackFullPath(mCardBackFullPath)
        return userIdBean
    }

}
