// Stand-in for NoHttp 1.0.x (com.yolanda.nohttp), not served by Maven Central: only the members the SDK calls.
// The SDK sets no cache mode on its requests, so nothing is ever stored here.
package com.yolanda.nohttp.cache;

import android.content.Context;

public class DBCacheStore {
    public DBCacheStore(Context context) {
    }
}
