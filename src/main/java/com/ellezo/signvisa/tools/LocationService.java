package com.ellezo.signvisa.tools;

import android.content.Context;

/**
 * 定位服务的客户端。The SDK creates it once in EllezoBocSignSdk.Init and asks nothing of it yet.
 */
public class LocationService {
    private final Context context;

    public LocationService(Context context) {
        this.context = context;
    }
}
