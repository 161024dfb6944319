/*
 * Performs one-time SDK setup: stores the application context, initialises the preference helper,
 * configures NoHttp networking and creates the LocationService that other code reads through the
 * static field.
 */
package com.ellezo.signvisa;

import android.content.Context;
import android.os.Vibrator;

import com.ellezo.signvisa.tools.LocationService;
import com.ellezo.signvisa.util.PreferUtils;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.cache.DBCacheStore;

public class EllezoBocSignSdk {
    public static Context sContext;
    public static LocationService locationService;
    public static void Init(Context context) {
        // The null check makes Init run its body only once; a second call, even with another
        // Context, does nothing.
        if (sContext == null) {
            sContext = context.getApplicationContext();
            Logger.setDebug(false);
            //初始化首选项工具类
            PreferUtils.init(sContext);
            // Both timeouts are 90000 ms, that is 90 seconds; responses are cached in a database
            // store and requests run through OkHttp.
            NoHttp.initialize(sContext, new NoHttp.Config()
                    .setConnectTimeout(90000)
                    .setReadTimeout(90000)
                    .setCacheStore(new DBCacheStore(sContext))
                    .setNetworkExecutor(new OkHttpNetworkExecutor()));


            //定位服务的客户端
            locationService = new LocationService(context.getApplicationContext());

            //震动
            Vibrator mVibrator = (Vibrator) context.getApplicationContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);

        }
    }

}
