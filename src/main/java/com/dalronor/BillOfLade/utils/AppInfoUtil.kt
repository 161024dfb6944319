package com.dalronor.BillOfLade.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.dalronor.BillOfLade.application.QdbApplicationLike

/**
 * 应用与设备信息
 */
object AppInfoUtil {

    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** 设备标识：系统不再提供 IMEI，取设备的 ANDROID_ID */
    @SuppressLint("HardwareIds")
    fun getDeviceImie(): String =
        Settings.Secure.getString(QdbApplicationLike.getInstance().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
