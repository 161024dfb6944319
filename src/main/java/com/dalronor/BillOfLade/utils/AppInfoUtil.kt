/*
 * Provides the app version lookup, a dotted version comparison, and a device identifier read
 * through the application instance.
 */
package com.dalronor.BillOfLade.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.dalronor.BillOfLade.application.QdbApplicationLike

/**
 * 应用与设备信息
 */
object AppInfoUtil {

    /**
     * A null versionName is returned as an empty string.
     */
    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** 版本号按点分段、逐段比较各段开头的数字：[current] 低于 [latest] 时为 true */
    fun isOlderVersion(current: String, latest: String): Boolean {
        // Each segment keeps only its leading digits, and a segment without them counts as 0. For
        // example, "1.10.2" against "1.9" compares 10 with 9 and gives false, while "2.0" against
        // "2.0.1" pads the shorter list with 0 and gives true.
        val a = current.split(".").map { it.trim().takeWhile(Char::isDigit).toLongOrNull() ?: 0L }
        val b = latest.split(".").map { it.trim().takeWhile(Char::isDigit).toLongOrNull() ?: 0L }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0L }
            val y = b.getOrElse(i) { 0L }
            if (x != y) return x < y
        }
        // Equal versions are not older.
        return false
    }

    /** 设备标识：系统不再提供 IMEI，取设备的 ANDROID_ID */
    @SuppressLint("HardwareIds")
    fun getDeviceImie(): String =
        Settings.Secure.getString(QdbApplicationLike.getInstance().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
