// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// makes camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    /** Centres the map on a point. */
    public static CameraUpdate b(LatLng target) {
        return new CameraUpdate(target, null, 0, -1);
    }

    /** Shows a box, keeping a margin in pixels. */
    public static CameraUpdate a(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds, padding, -1);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, null, 0, zoom);
    }
}
