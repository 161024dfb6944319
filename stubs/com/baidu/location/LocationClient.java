// Stand-in for the Baidu location SDK (com.baidu.location), a host that is not rebuilt. It reports
// the place the device (or the tester, e.g. through Robolectric's ShadowLocationManager) last gave
// the system LocationManager: latitude and longitude from the Location, and, when the address is
// asked for, city, city code and street from its extras ("city", "cityCode", "street").
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption locOption = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption option) {
        locOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Reports the last known place once to the listeners, on the main thread. */
    @SuppressWarnings("MissingPermission")
    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
        }
        if (last == null) return;
        Bundle extras = locOption.isNeedAddress() && last.getExtras() != null ? last.getExtras() : new Bundle();
        BDLocation place = new BDLocation(last.getLatitude(), last.getLongitude(),
                extras.getString("city"), extras.getString("cityCode"), extras.getString("street"));
        handler.post(() -> {
            if (!started) return;
            for (BDLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(place);
        });
    }

    public void stop() {
        started = false;
    }
}
