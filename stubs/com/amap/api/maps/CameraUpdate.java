// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a move of the map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLng target;
    final LatLngBounds bounds;
    final int padding;
    final float zoom;

    CameraUpdate(LatLng target, LatLngBounds bounds, int padding, float zoom) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
        this.zoom = zoom;
    }
}
