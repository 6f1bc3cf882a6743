// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the ways found by a drive route search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult {
    private final LatLonPoint start;
    private final LatLonPoint target;
    private final List<DrivePath> paths;

    public DriveRouteResult(LatLonPoint start, LatLonPoint target, List<DrivePath> paths) {
        this.start = start;
        this.target = target;
        this.paths = paths;
    }

    /** The ways found, best first. */
    public List<DrivePath> b() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return start;
    }

    public LatLonPoint getTargetPos() {
        return target;
    }
}
