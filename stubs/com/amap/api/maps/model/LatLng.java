// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a latitude and longitude in degrees (also as the short fields b and c the callers read).
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;
    /** The latitude. */
    public final double b;
    /** The longitude. */
    public final double c;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.b = latitude;
        this.c = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
