package com.netease.transcoding;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where VerifyManager caches the verify result: "gap", "cycleTime" and "token".
 */
public class TokenPrefs {
    public final SharedPreferences preferences;

    public TokenPrefs(Context context) {
        preferences = context.getSharedPreferences("transcoding_verify", Context.MODE_PRIVATE);
    }
}
