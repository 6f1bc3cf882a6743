// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the ways found by a walk route search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult {
    private final LatLonPoint start;
    private final LatLonPoint target;
    private final List<WalkPath> paths;

    public WalkRouteResult(LatLonPoint start, LatLonPoint target, List<WalkPath> paths) {
        this.start = start;
        this.target = target;
        this.paths = paths;
    }

    /** The ways found, best first. */
    public List<WalkPath> a() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return start;
    }

    public LatLonPoint getTargetPos() {
        return target;
    }
}
