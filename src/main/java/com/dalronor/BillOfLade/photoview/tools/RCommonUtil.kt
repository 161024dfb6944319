/*
 * Screen-metric helpers: dip2px multiplies by the display density, so 10 dp at density 3 gives 30
 * px.
 */
package com.dalronor.BillOfLade.photoview.tools

import android.content.Context

object RCommonUtil {
    /** dp 转 px */
    fun dip2px(context: Context, dpValue: Float): Float = dpValue * context.resources.displayMetrics.density

    /** 屏幕宽度（px） */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
