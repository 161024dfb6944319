/*
 * Sends the view's compressed image to one of two recognition endpoints, one for business licenses
 * and one for driver licenses. Each method base64-encodes the file at view.compressFilePath and
 * puts it in a parameter map under its own key. It then shows progress while the request runs and
 * keeps the subscription until the activity is destroyed. A successful result goes to the view's
 * matching callback, and errors are shown as a toast.
 */
package com.dalronor.BillOfLade.mvp.ocr.presenter

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.ocr.activity.OCRScanLicenseActivity
import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.mvp.ocr.model.entity.BusinessLicense
import com.dalronor.BillOfLade.mvp.ocr.model.entity.DriverLicense
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.ProgressTransformer
import com.dalronor.BillOfLade.utils.Img2Base64Util
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * OCR 扫描营业执照和驾驶证
 */
class OcrScanLicensePresenter : BasePresenter<OCRScanLicenseActivity, OCRModel>() {

    /**
     * 识别营业执照
     */
    fun discernBusinessLicense() {
        // If encoding returns null, the method does nothing: there is no request and no message.
        val imageBase64Data = Img2Base64Util.imageToBase64(view.compressFilePath)
        if (imageBase64Data != null) {
            val paramsMap = HashMap<String, String>()
            // The business license endpoint takes the data under the key "imageBase64". The driver
            // license endpoint below uses "image" instead.
            paramsMap["imageBase64"] = imageBase64Data

            model.discernBusinessLicense(paramsMap)
                    .compose(ProgressTransformer(view))
                    .compose(DataTransformer())
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<BusinessLicense>() {
                        override fun call(result: BusinessLicense) {
                            view.discernBusinessLicenseSuccess(result)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }

    /**
     * 识别驾驶证
     */
    fun discernDriverLicense() {
        // As with business licenses, a null encoding result skips the request without any message.
        val base64Data = Img2Base64Util.imageToBase64(view.compressFilePath)
        if (base64Data != null) {
            val paramsMap = HashMap<String, String>()
            // "type" is sent with the fixed value "0" on every call, together with the image.
            paramsMap["type"] = "0"
            paramsMap["image"] = base64Data

            model.discernDriverLicense(paramsMap)
                    .compose(ProgressTransformer(view))
                    .compose(DataTransformer())
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<DriverLicense>() {
                        override fun call(result: DriverLicense) {
                            view.discernDriverLicenseSuccess(result)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }

}
