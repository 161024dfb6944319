/* Stand-in for NetEase avchatkit (com.netease.nim.avchatkit, the NIM demo UI kit, not served): drives the NIM stand-in. */
package com.netease.nim.avchatkit.common.util;

import android.content.res.Resources;

public class ScreenUtil {
    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
