/*
 * Reads the first non-loopback IPv4 address among the device's interfaces and checks whether an
 * active connection exists.
 */
package com.dalronor.BillOfLade.utils

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 网络状态
 */
object NetworkUtil {

    /** 本机的 IPv4 地址（非回环），没有时为空串 */
    fun getLocalIpAddress(): String {
        // A null interface list is treated as empty. The first match in enumeration order wins,
        // and IPv6 addresses are skipped.
        for (networkInterface in NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()) {
            for (address in networkInterface.inetAddresses.toList()) {
                if (!address.isLoopbackAddress && address is Inet4Address) return address.hostAddress ?: ""
            }
        }
        return ""
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A null context, a missing service or no active network all yield false.
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
