/*
 * Verifies an app key against a server and falls back to a token cached in shared preferences.
 * init must run first, because parseResponse and checkLocalToken read prefs. verify sends a JSON
 * request on a new thread and waits up to 3 seconds on lock. VerifyCallback handles the reply on
 * that thread through parseResponse or checkLocalToken, then notifies lock. The verified flag
 * carries the result across threads, and once it is true later verify calls return at once without
 * a request.
 */
package com.netease.transcoding;

import android.content.Context;
import android.text.TextUtils;

import com.netease.transcoding.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyManager {
    public String tag = "VerifyManager";

    public String verifyUrl = Urls.VERIFY;
    public String appId;
    public TokenPrefs prefs;

    /**
     * It is volatile because the request thread writes it and the caller's thread reads it after
     * the wait.
     */
    public volatile boolean verified = false;

    /**
     * A zero-length array used only as a monitor, which VerifyCallback also synchronizes on to
     * notify.
     */
    public final byte[] lock = new byte[0];

    public void init(Context context) {
        appId = context.getPackageName();
        // prefs is created only once, so repeated init calls keep the same instance while appId is
        // refreshed.
        if (prefs == null) {
            prefs = new TokenPrefs(context);
        }
    }


    public boolean verify (String appKey) {
        // A null or empty key fails without sending any request.
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        if (verified) {
            return true;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("AppKey", appKey);

        JSONObject jsonObject = new JSONObject();
        try {
            // Seconds since the epoch: the millisecond clock divided by 1000, dropping the
            // remainder.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObject.put("AppID", appId);
            jsonObject.put("mobilePlatform", "AOS");
            jsonObject.put("sdkName", "shortVideo");
            jsonObject.put("sdkVersion", "v2.5.6");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.instance().i(tag, LogMessageBuilder.create("verify request : ")
                .append(verifyUrl)
                .append(" AppKey: ").append(appKey)
                .append("  param: ").append(jsonObject.toString()).toString());

        HttpRequest request = new HttpRequest("POST", verifyUrl, jsonObject.toString(), new VerifyCallback(this, appKey));
        request.headers = headers;
        request.contentType = "application/json;charset=utf-8";
        RequestRunnable requestRunnable = new RequestRunnable(request);
        new Thread(requestRunnable).start();

        // the callback notifies the lock once the response or error has been handled
        synchronized (lock) {
            LogUtil.instance().i(tag, "verify request wait");
            try {
                // A notify from the callback ends the wait early. After a timeout, or a reply that
                // did not set verified, the stored token is checked instead.
                lock.wait(3000);
                if (!verified) {
                    LogUtil.instance().i(tag, "verify timeout or failed");
                    checkLocalToken(appKey);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return verified;
    }

    public final void parseResponse(String response, String appKey) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-integer code becomes -1 and falls into the failure branch.
            int responseCode = json.optInt("code", -1);
            if (responseCode == 200) {
                JSONObject dataJson = json.getJSONObject("ret");
                long gap = dataJson.getLong("gap");
                // Each value is committed synchronously in its own edit, and the token is the
                // dPassword field of ret.
                prefs.preferences.edit().putLong("gap", gap).commit();
                prefs.preferences.edit().putLong("cycleTime", dataJson.getLong("cycleTime")).commit();
                String dPassword = dataJson.getString("dPassword");
                prefs.preferences.edit().putString("token", dPassword).commit();
                verified = true;
            } else if (responseCode == 501) {
                // 501 defers to the cached token instead of clearing it.
                checkLocalToken(appKey);
            } else {
                LogUtil.instance().e(tag, "verify failed code: " + responseCode);
                // Any other code removes the cached token, cycleTime and gap, so local checks fail
                // until a 200 response stores new values.
                prefs.preferences.edit().remove("token").apply();
                prefs.preferences.edit().remove("cycleTime").apply();
                prefs.preferences.edit().remove("gap").apply();
                verified = false;
            }
        } catch (Exception e) {
            // On malformed JSON or a missing field, verified keeps its value, though any
            // preference written before the failing read stays written.
            LogUtil.instance().e(tag, "parseResponse failed");
        }
    }

    public final boolean checkLocalToken(String appKey) {
        LogUtil.instance().i(tag, "checkLocalToken appKey : " + appKey);
        String localToken = prefs.preferences.getString("token", null);
        // With no stored token it returns false and leaves verified unchanged.
        if (localToken == null) {
            return false;
        }
        // The expected token is computed natively from the key, the stored gap and cycleTime (0
        // when absent) and the stored token's length, then compared with the stored token.
        String currentToken = TranscodingNative.getToken(appKey, prefs.preferences.getLong("gap", 0), prefs.preferences.getLong("cycleTime", 0), localToken.length());
        // The assignment sets verified to the comparison result, so a mismatch also clears a flag
        // that was true.
        if (!(verified = localToken.equals(currentToken))) {
            LogUtil.instance().e(tag, "checkLocalToken failed");
        } else {
            LogUtil.instance().i(tag, "checkLocalToken success ");
        }
        return verified;
    }

    /**
     * INSTANCE is built when SingletonHolder is initialised, which the JVM does on the first
     * access to that class.
     */
    static class SingletonHolder {
        public static VerifyManager INSTANCE = new VerifyManager();
    }
}
