/*
 * Adjusts the status bar's icon style and background color on an activity's window.
 */
package com.dalronor.BillOfLade.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager

/**
 * 状态栏样式
 */
object StatusBarUtils {

    /** dark 为 true 时状态栏为浅底深色图标 */
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        // Only the light-status-bar bit is set or cleared; the other visibility flags are carried
        // over.
        decorView.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun setColor(activity: Activity, color: Int) {
        // Without this flag the window does not draw the status bar background, so the color would
        // not show.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }
}
