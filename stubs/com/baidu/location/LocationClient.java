// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), a device location service:
// start() reports one location, taken from the system properties stub.location.* (address, country,
// countryCode, province, city, cityCode, district, town, street, pois), by default central Beijing; the result
// reaches the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation, new Address(
                prop("address", "中国北京市东城区"), prop("country", "中国"), prop("countryCode", "0"),
                prop("province", "北京市"), prop("city", "北京市"), prop("cityCode", "131"),
                prop("district", "东城区"), prop("town", ""), prop("street", "")));
        MAIN.post(() -> {
            if (started) {
                for (BDLocationListener l : new ArrayList<>(listeners))
                    l.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static String prop(String key, String def) {
        return System.getProperty("stub.location." + key, def);
    }
}
