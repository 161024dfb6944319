/*
 * One preview image: its address, which may be null, and its size.
 */
package com.dalronor.BillOfLade.photoview.model

import java.io.Serializable

/**
 * 大图预览的一张图片：地址与原始宽高
 */
class RollOutInfo : Serializable {
    var url: String? = null
    var width: Float = 0f
    var height: Float = 0f
}
