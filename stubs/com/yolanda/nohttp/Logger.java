// Stand-in for NoHttp 1.0.x (com.yolanda.nohttp), not served by Maven Central: only the members the SDK calls.
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void i(Object msg) {
        if (sDebug) Log.i("NoHttp", String.valueOf(msg));
    }
}
