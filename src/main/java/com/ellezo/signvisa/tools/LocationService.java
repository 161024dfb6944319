/*
 * Wraps a location client that asks for addresses and keeps only the latest fix from its listener.
 * start and stop bracket the updates (EllezoBocSignEnter ties them to its lifetime), and
 * getAddress formats the latest fix on demand.
 */
package com.ellezo.signvisa.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务的客户端：签署时随 J036 提交签署地点。
 */
public class LocationService {
    private final LocationClient client;
    private BDLocation lastLocation;

    public LocationService(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        // Each fix replaces the previous one; nothing is queued.
        client.registerLocationListener(location -> lastLocation = location);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    /** The last place located, as "city street(latitude,longitude)"; "" before any. */
    public String getAddress() {
        if (lastLocation == null) {
            return "";
        }
        String city = lastLocation.getCity() == null ? "" : lastLocation.getCity();
        String street = lastLocation.getStreet() == null ? "" : lastLocation.getStreet();
        // A null city or street becomes "", and the two are joined without a space: city "A",
        // street "B", 31.2, 121.5 gives "AB(31.2,121.5)".
        return city + street + "(" + lastLocation.getLatitude() + "," + lastLocation.getLongitude() + ")";
    }
}
