// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// makes marker pictures.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    /** A picture from a drawable resource. */
    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    /** The default pin. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0);
    }
}
