/*
 * Helpers for dip/pixel conversion by screen density, for minute-second duration text, and for
 * byte counts shown as KB or MB. The JvmName annotation fixes the class name Java callers use for
 * these top-level functions.
 */
@file:JvmName("ExtensionsKt")

package com.dalronor.BillOfLade.common.extensions

import android.content.Context
import android.view.View

fun View.dip2px(dipValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive results: 10dp at density 2.75 gives 27.5 + 0.5,
    // which is 28.
    return (dipValue * scale + 0.5f).toInt()
}

fun View.px2dip(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

/**
 * 时间格式化
 */
fun durationFormat(duration: Long?): String {
    if (duration == null) {
        throw NullPointerException()
    }
    // Seconds are split into minutes and seconds, and each part under ten gets a leading zero, so
    // 125 gives "02' 05''".
    return if (duration / 60 <= 9) {
        if (duration % 60 <= 9) { //0' 0''
            "0${duration / 60}' 0${duration % 60}''"
        } else { //0' 00''
            "0${duration / 60}' ${duration % 60}''"
        }
    } else {
        if (duration % 60 <= 9) { //00' 0''
            "${duration / 60}' 0${duration % 60}''"
        } else { //00' 00''
            "${duration / 60}' ${duration % 60}''"
        }
    }
}

fun Context.dataFormat(total: Long): String {
    // Integer division truncates the bytes to whole KB before the size is compared with 512.
    val size = (total / 1024).toInt()
    return if (size < 512) {
        "$size KB"
    } else {
        // The MB value is rounded to two decimals, so 2,097,152 bytes gives 2048 KB, then "2.0
        // MB".
        val kb = Math.round(size / 1024.0 * 100) / 100.0
        "$kb MB"
    }
}
