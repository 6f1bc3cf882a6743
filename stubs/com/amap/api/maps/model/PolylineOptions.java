// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// what a new line holds.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private float width = 10f;
    private int color = 0xff000000;
    private boolean dotted;

    /** Adds points. */
    public PolylineOptions a(LatLng... more) {
        for (LatLng point : more) {
            points.add(point);
        }
        return this;
    }

    /** Adds points. */
    public PolylineOptions a(Iterable<LatLng> more) {
        for (LatLng point : more) {
            points.add(point);
        }
        return this;
    }

    /** The width in pixels. */
    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }

    /** The colour (ARGB). */
    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }

    /** Dotted or not. */
    public PolylineOptions d(boolean dotted) {
        this.dotted = dotted;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isDotted() {
        return dotted;
    }
}
