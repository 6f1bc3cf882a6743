// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the base of a polyline: a line through points.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class h {
    private final List<LatLng> points;

    h(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }
}
