/*
 * Thumbnail bounds in pixels; a width of 0, the default, makes the preview skip its zoom-in.
 */
package com.dalronor.BillOfLade.photoview.model

import java.io.Serializable

/**
 * 大图预览的起始位置：被点击的缩略图在屏幕上的位置与大小（px）
 */
class RollOutBDInfo : Serializable {
    var x: Float = 0f
    var y: Float = 0f
    var width: Float = 0f
    var height: Float = 0f
}
