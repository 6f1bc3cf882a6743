// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the smallest box holding some points.
package com.amap.api.maps.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The box grown to hold a point (this box when the point is null). */
    public LatLngBounds including(LatLng point) {
        if (point == null) {
            return this;
        }
        return new LatLngBounds(new LatLng(Math.min(southwest.latitude, point.latitude),
                Math.min(southwest.longitude, point.longitude)), new LatLng(Math.max(northeast.latitude,
                point.latitude), Math.max(northeast.longitude, point.longitude)));
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public boolean contains(LatLng point) {
        return point != null && point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }
}
