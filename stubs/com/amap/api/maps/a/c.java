// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the driving route overlay: each step's line in the driving colour with a marker at its start.
package com.amap.api.maps.a;

import android.content.Context;

import com.amap.api.maps.a_2;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

public class c extends RouteOverlay {
    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;

    public c(Context context, a_2 map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        this(context, map, path, start, end, null);
    }

    public c(Context context, a_2 map, DrivePath path, LatLonPoint start, LatLonPoint end,
            List<LatLonPoint> throughPoints) {
        super(context, map, start, end);
        this.drivePath = path;
        this.throughPoints = throughPoints;
    }

    @Override
    public void addToMap() {
        i_();
    }

    /** Draws the steps, then the start and end. */
    public void i_() {
        if (drivePath != null && drivePath.e() != null) {
            for (DriveStep step : drivePath.e()) {
                List<LatLonPoint> points = step.i();
                if (points != null && !points.isEmpty()) {
                    addNode(toLatLng(points.get(0)), step.c(), step.a(), g());
                    addLine(toLatLngs(points), j(), b());
                }
            }
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addNode(toLatLng(point), null, null, g());
            }
        }
        a();
    }
}
