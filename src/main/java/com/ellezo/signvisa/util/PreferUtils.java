/*
 * Static access to one private preferences file. init must run before putString or getString,
 * since both use sp. Writes use apply, and missing keys read as an empty string.
 */
package com.ellezo.signvisa.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的首选项
 */
public class PreferUtils {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("ellezo_signvisa", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }
}
