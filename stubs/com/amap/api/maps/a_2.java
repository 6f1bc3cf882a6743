// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the map controller: it keeps the markers and lines added to it and its camera; the route overlays
// draw through it. AMap adds the listeners and settings.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 implements Marker.Owner, Polyline.Owner {
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private int nextId;
    private LatLng cameraTarget = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private int viewWidth = 480;
    private int viewHeight = 800;

    /** Adds a marker. */
    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(this, "Marker" + nextId++, options);
        markers.add(marker);
        return marker;
    }

    /** Adds a line. */
    public Polyline a(PolylineOptions options) {
        Polyline polyline = new Polyline(this, "Polyline" + nextId++, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void f() {
        markers.clear();
        polylines.clear();
    }

    /** Moves the camera. */
    public void b(CameraUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.bounds != null) {
            cameraTarget = update.bounds.getCenter();
            zoom = zoomToFit(update.bounds, update.padding);
        }
        if (update.zoom >= 0) {
            zoom = update.zoom;
        }
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    @Override
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getZoom() {
        return zoom;
    }

    void setViewSize(int width, int height) {
        if (width > 0 && height > 0) {
            viewWidth = width;
            viewHeight = height;
        }
    }

    int getViewWidth() {
        return viewWidth;
    }

    int getViewHeight() {
        return viewHeight;
    }

    /** Screen pixels per degree at the zoom (256 pixels span the world at zoom 0). */
    double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360.0;
    }

    private float zoomToFit(LatLngBounds bounds, int padding) {
        double spanLat = Math.max(1e-6, bounds.northeast.latitude - bounds.southwest.latitude);
        double spanLng = Math.max(1e-6, bounds.northeast.longitude - bounds.southwest.longitude);
        double width = Math.max(1, viewWidth - 2 * padding);
        double height = Math.max(1, viewHeight - 2 * padding);
        double perDegree = Math.min(width / spanLng, height / spanLat);
        double z = Math.log(perDegree * 360.0 / 256) / Math.log(2);
        return (float) Math.max(3, Math.min(19, z));
    }
}
