/*
 * Wraps one private SharedPreferences file named "remote_sign" behind an eagerly created
 * singleton, with typed get and set pairs for long, int, boolean and String values. Callers get
 * the instance with getInstance, call init once with a Context, and only then read or write. Each
 * setter writes through apply, so the new value is readable at once while the disk write finishes
 * in the background.
 */
package com.ellezo.remotesign.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    /**
     * Static, so every caller shares the one handle, and it outlives the instance methods that
     * reach it.
     */
    private static SharedPreferences sharedPreferences;

    private static SpUtils INSTANCE = new SpUtils();

    /**
     * desc: 创建私有对象
     */

    private SpUtils() {

    }

    public void init(Context context) {
        // Only the first init opens the file; later calls, even with a different Context, keep the
        // original handle.
        if (null == sharedPreferences) {
            sharedPreferences = context.getSharedPreferences("remote_sign", context.MODE_PRIVATE);
        }
    }

    /**
     * desc: 提供静态方法创建单例
     */
    public static SpUtils getInstance() {
        return INSTANCE;
    }
    public void setLongValue(String key, long value){
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLongValue(String key, long defValue){
        return sharedPreferences.getLong(key, defValue);
    }

    public void setIntegerValue(String key, int value){
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getIntegerValue(String key, int defValue){
        return sharedPreferences.getInt(key, defValue);
    }

    public void setBooleanValue(String key, boolean value){
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue){
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void setStringValue(String key, String value){
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defValue){
        return sharedPreferences.getString(key, defValue);
    }

}
