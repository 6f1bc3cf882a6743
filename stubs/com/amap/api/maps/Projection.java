// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// turns map points into screen points and back, for the camera of the map (a plain
// equirectangular projection around the camera's centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final a_2 map;

    Projection(a_2 map) {
        this.map = map;
    }

    /** The screen point of a map point. */
    public Point a(LatLng point) {
        double scale = map.pixelsPerDegree();
        LatLng centre = map.getCameraTarget();
        int x = (int) Math.round(map.getViewWidth() / 2.0 + (point.longitude - centre.longitude) * scale);
        int y = (int) Math.round(map.getViewHeight() / 2.0 - (point.latitude - centre.latitude) * scale);
        return new Point(x, y);
    }

    /** The map point at a screen point. */
    public LatLng a(Point point) {
        double scale = map.pixelsPerDegree();
        LatLng centre = map.getCameraTarget();
        double lng = centre.longitude + (point.x - map.getViewWidth() / 2.0) / scale;
        double lat = centre.latitude - (point.y - map.getViewHeight() / 2.0) / scale;
        return new LatLng(lat, lng);
    }
}
