/*
 * Opens the private preferences file through the application context and writes single values with
 * asynchronous apply.
 */
package com.dalronor.BillOfLade.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 存储，与 Preference 共用同一个文件
 */
object SPUtil {
    const val FILE_NAME = "bill_of_lade_prefs"

    /**
     * Using applicationContext means a passed activity is not held by the returned preferences.
     */
    fun getSharedPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun putString(context: Context?, key: String, value: String?) {
        // A null context fails here, and a null value removes the key.
        getSharedPreferences(context!!).edit().putString(key, value).apply()
    }

    fun putBoolean(context: Context?, key: String, value: Boolean) {
        getSharedPreferences(context!!).edit().putBoolean(key, value).apply()
    }
}
