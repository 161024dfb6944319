/*
 * Encodes text as a QR matrix with ZXing and copies it pixel by pixel into a black and white
 * bitmap.
 */
package com.dalronor.BillOfLade.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 二维码生成（zxing）
 */
object QRCodeUtil {

    /** 内容为空或无法编码时为 null */
    fun createQRCodeBitmap(content: String, size: Int): Bitmap? {
        if (content.isEmpty() || size <= 0) return null
        return try {
            // UTF-8 lets non-ASCII text encode, and a margin of 1 keeps a one-module quiet border.
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
            // Pixels are row-major: index i maps to column i % size and row i / size, so size 3
            // and index 4 give cell (1, 1).
            val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        }
    }
}
