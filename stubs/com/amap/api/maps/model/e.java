// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the base of a marker: a thing on the map at a position.
package com.amap.api.maps.model;

public class e {
    private volatile LatLng position;

    e(LatLng position) {
        this.position = position;
    }

    /** Moves it. */
    public void a(LatLng position) {
        this.position = position;
    }

    /** Its position. */
    public LatLng g() {
        return position;
    }
}
