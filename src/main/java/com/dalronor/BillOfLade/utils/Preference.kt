/*
 * A property delegate that stores one key in the shared preferences file. Each read or write picks
 * the typed getter or setter from the runtime type of the default or the new value, so only Long,
 * String, Int, Boolean and Float are supported.
 */
package com.dalronor.BillOfLade.utils

import android.annotation.SuppressLint
import com.dalronor.BillOfLade.application.QdbApplicationLike
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 以属性委托读写 SharedPreferences（与 SPUtil 同一文件），读不到时为 default
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * This is lazy, so the application instance is needed only on the first access.
     */
    private val prefs by lazy { SPUtil.getSharedPreferences(QdbApplicationLike.getInstance()) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = findPreference(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(name, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun findPreference(name: String, default: T): T = with(prefs) {
        // A null default matches no branch and throws. For example, Preference("name", "") uses
        // getString and returns "" when the key is absent.
        val res: Any? = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("This type can't be read from Preferences")
        }
        res as T
    }

    @SuppressLint("CommitPrefEdits")
    private fun putPreference(name: String, value: T) = with(prefs.edit()) {
        // apply writes to disk asynchronously but updates the in-memory values at once, so a
        // following read already sees the new value.
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }.apply()
    }
}
