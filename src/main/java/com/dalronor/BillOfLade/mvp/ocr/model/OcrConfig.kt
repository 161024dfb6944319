package com.dalronor.BillOfLade.mvp.ocr.model

/**
 * 腾讯云（WeBank）OCR / 人脸核身的 appId 与 secret：由机构申请后填入，此处为占位值
 */
object OcrConfig {
    const val APP_ID = "YOUR_WEBANK_APP_ID"
    const val SECRET = "YOUR_WEBANK_SECRET"
}
