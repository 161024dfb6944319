package com.dalronor.BillOfLade.mvp.ocr.model

/**
 * 微众 OCR / 人脸核身 SDK 的账号配置（占位值，由正式账号替换）
 */
object OcrConfig {
    const val APP_ID = "YOUR_OCR_APP_ID"
    const val SECRET = "YOUR_OCR_SECRET"
}
