// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the walking route overlay: each step's line in the walking colour with a marker at its start.
package com.amap.api.maps.a;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class f extends RouteOverlay {
    private final WalkPath walkPath;

    public f(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.walkPath = path;
    }

    @Override
    public void addToMap() {
        if (walkPath != null && walkPath.d() != null) {
            for (WalkStep step : walkPath.d()) {
                List<LatLonPoint> points = step.f();
                if (points != null && !points.isEmpty()) {
                    addNode(toLatLng(points.get(0)), step.c(), step.a(), i());
                    addLine(toLatLngs(points), h(), k());
                }
            }
        }
        a();
    }
}
