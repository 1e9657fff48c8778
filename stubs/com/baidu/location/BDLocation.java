// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one location result.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final Address address;
    private final List<Poi> poiList = new ArrayList<>();

    BDLocation(int locType, Address address) {
        this.locType = locType;
        this.address = address;
        for (String name : System.getProperty("stub.location.pois", "").split(","))
            if (!name.trim().isEmpty())
                poiList.add(new Poi(name.trim()));
    }

    public int getLocType() {
        return locType;
    }

    public Address getAddress() {
        return address;
    }

    /** Points of interest around the location: the names in stub.location.pois (comma-separated), none by default. */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
