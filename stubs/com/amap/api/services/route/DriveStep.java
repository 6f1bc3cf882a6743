// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// one step of a drive: an instruction along one road.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final String instruction;
    private final String road;
    private final float distance;
    private final List<LatLonPoint> polyline;
    private final String orientation;

    public DriveStep(String instruction, String road, float distance, List<LatLonPoint> polyline, String orientation) {
        this.instruction = instruction;
        this.road = road;
        this.distance = distance;
        this.polyline = polyline;
        this.orientation = orientation;
    }

    /** What to do, in words. */
    public String a() {
        return instruction;
    }

    /** The road. */
    public String c() {
        return road;
    }

    /** Its length in metres. */
    public float d() {
        return distance;
    }

    /** Its points. */
    public List<LatLonPoint> i() {
        return polyline;
    }

    /** The heading. */
    public String j() {
        return orientation;
    }
}
