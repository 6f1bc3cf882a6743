// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a point of the search services: a() is the longitude, b() the latitude.
package com.amap.api.services.core;

public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The longitude. */
    public double a() {
        return longitude;
    }

    public void a(double longitude) {
        this.longitude = longitude;
    }

    /** The latitude. */
    public double b() {
        return latitude;
    }

    public void b(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLonPoint && Double.compare(((LatLonPoint) o).latitude, latitude) == 0
                && Double.compare(((LatLonPoint) o).longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
