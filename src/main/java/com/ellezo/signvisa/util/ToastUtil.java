/*
 * Shows a short toast through the SDK's static sContext, so callers pass no Context; sContext must
 * be set first.
 */
package com.ellezo.signvisa.util;

import android.widget.Toast;

import com.ellezo.signvisa.EllezoBocSignSdk;

/**
 * 吐司封装工具类.
 */
public class ToastUtil {

    public static void show2(CharSequence text) {
        Toast.makeText(EllezoBocSignSdk.sContext, text, Toast.LENGTH_SHORT).show();

    }
}
