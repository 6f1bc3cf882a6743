// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the bus route overlay: walks in the walk colour, rides in the bus colour with a marker at each
// boarding stop.
package com.amap.api.maps.a;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

public class b extends RouteOverlay {
    private final BusPath busPath;

    public b(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.busPath = path;
    }

    @Override
    public void addToMap() {
        f_();
    }

    /** Draws the steps, then the start and end. */
    public void f_() {
        if (busPath != null && busPath.f() != null) {
            for (BusStep step : busPath.f()) {
                if (step.a() != null && step.a().d() != null) {
                    for (WalkStep walk : step.a().d()) {
                        addLine(toLatLngs(walk.f()), h(), g_());
                    }
                }
                RouteBusLineItem line = step.b();
                if (line != null) {
                    addLine(toLatLngs(line.r()), d(), b());
                    if (line.p() != null) {
                        addNode(toLatLng(line.p().c()), line.b(), line.p().b(), c());
                    }
                }
            }
        }
        a();
    }
}
