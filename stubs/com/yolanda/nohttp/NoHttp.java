// Stand-in for NoHttp 1.0.x (com.yolanda.nohttp), not served by Maven Central: only the members the SDK calls.
package com.yolanda.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yolanda.nohttp.cache.DBCacheStore;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {

    private static Config sConfig;

    /**
     * The Config is only kept and the context is ignored.
     */
    public static void initialize(Context context, Config config) {
        sConfig = config;
    }

    /** The executor set by initialize; one with default timeouts if initialize never ran. */
    public static OkHttpNetworkExecutor getNetworkExecutor() {
        if (sConfig == null) sConfig = new Config();
        if (sConfig.networkExecutor == null) sConfig.networkExecutor = new OkHttpNetworkExecutor();
        return sConfig.networkExecutor;
    }

    public static int getConnectTimeout() {
        return sConfig == null ? 10000 : sConfig.connectTimeout;
    }

    public static int getReadTimeout() {
        return sConfig == null ? 10000 : sConfig.readTimeout;
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    public static class Config {
        int connectTimeout = 10000;
        int readTimeout = 10000;
        DBCacheStore cacheStore;
        OkHttpNetworkExecutor networkExecutor;

        public Config setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        /**
         * The store is only kept and no code here reads it, so nothing is cached, unlike NoHttp,
         * which caches responses through this store.
         */
        public Config setCacheStore(DBCacheStore cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Config setNetworkExecutor(OkHttpNetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }
    }
}
