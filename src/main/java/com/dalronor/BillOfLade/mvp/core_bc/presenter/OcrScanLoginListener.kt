/*
 * Opens the WbCloudOcrSDK ID-card scan as soon as SDK login succeeds, and shows a failed login as
 * a toast through the MasterPersonPresenter's view.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import com.dalronor.BillOfLade.mvp.ocr.model.OCRModel
import com.dalronor.BillOfLade.utils.MLog
import com.webank.mbank.ocr.WbCloudOcrSDK

class OcrScanLoginListener(private val presenter: MasterPersonPresenter) :WbCloudOcrSDK.OcrLoginListener {

    override fun onLoginSuccess() {
        WbCloudOcrSDK.getInstance().startActivityForOcr(presenter.view, WbCloudOcrSDK.IDCardScanResultListener { code, msg ->
            if ("0" == code){
                presenter.view.ocrScanSuccess()
            }else {
                MLog.d("启动OCR sdk成功，未做扫描返回值当前界面")
            }
        },WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal)
    }

    override fun onLoginFailed(errorCode: String, errorMsg: String) {
         presenter.view.showToast("$errorCode:${OCRModel.getOcrErrorMsg(errorCode)}")
    }
}
