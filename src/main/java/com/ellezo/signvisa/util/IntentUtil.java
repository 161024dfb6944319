/*
 * Starts cls from activity for a result under requestCode, copying the bundle's extras into the
 * Intent when a bundle is given; a null bundle starts it with no extras.
 */
package com.ellezo.signvisa.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentUtil {

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
