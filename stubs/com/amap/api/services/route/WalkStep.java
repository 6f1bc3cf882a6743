// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// one step of a walk: an instruction along one road.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {
    private final String instruction;
    private final String orientation;
    private final String road;
    private final float distance;
    private final float duration;
    private final List<LatLonPoint> polyline;
    private final String action;

    public WalkStep(String instruction, String orientation, String road, float distance, float duration,
            List<LatLonPoint> polyline, String action) {
        this.instruction = instruction;
        this.orientation = orientation;
        this.road = road;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
        this.action = action;
    }

    /** What to do, in words. */
    public String a() {
        return instruction;
    }

    /** The heading. */
    public String b() {
        return orientation;
    }

    /** The road. */
    public String c() {
        return road;
    }

    /** Its length in metres. */
    public float d() {
        return distance;
    }

    /** Its time in seconds. */
    public float e() {
        return duration;
    }

    /** Its points. */
    public List<LatLonPoint> f() {
        return polyline;
    }

    /** The turn at its start. */
    public String g() {
        return action;
    }
}
