// Stand-in for com.baidu.location.service.LocationService, the Baidu location demo's wrapper around
// LocationClient (see the stand-in LocationClient for where the location comes from).
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null)
            return false;
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null)
            client.unRegisterLocationListener(listener);
    }

    /**
     * Returns a bare option, unlike the Baidu demo, which fills in the mode, coordinate type, scan
     * span and address settings.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        return new LocationClientOption();
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null)
            return false;
        client.setLocOption(option);
        return true;
    }

    public void start() {
        if (!client.isStarted())
            client.start();
    }

    public void stop() {
        client.stop();
    }
}
