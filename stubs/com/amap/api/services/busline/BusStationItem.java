// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a bus stop.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem {
    private final String name;
    private final LatLonPoint point;

    public BusStationItem(String name, LatLonPoint point) {
        this.name = name;
        this.point = point;
    }

    /** Its name. */
    public String b() {
        return name;
    }

    /** Where it is. */
    public LatLonPoint c() {
        return point;
    }

    @Override
    public String toString() {
        return name;
    }
}
