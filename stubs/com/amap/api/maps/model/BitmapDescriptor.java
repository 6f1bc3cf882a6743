// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the picture of a marker, named by a drawable resource (0 for the default pin).
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
