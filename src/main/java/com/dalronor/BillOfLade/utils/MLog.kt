/*
 * Forwards debug, info and error messages to Android's log under one fixed tag so they can be
 * filtered together.
 */
package com.dalronor.BillOfLade.utils

import android.util.Log

/**
 * 日志
 */
object MLog {
    private const val TAG = "BillOfLade"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun e(msg: String, t: Throwable) {
        Log.e(TAG, msg, t)
    }
}
