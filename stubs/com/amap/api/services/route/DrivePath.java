// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a way by car.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final float tolls;
    private final float distance;
    private final List<DriveStep> steps;
    private final long duration;

    public DrivePath(float tolls, float distance, List<DriveStep> steps, long duration) {
        this.tolls = tolls;
        this.distance = distance;
        this.steps = steps;
        this.duration = duration;
    }

    /** The tolls. */
    public float b() {
        return tolls;
    }

    /** Its length in metres. */
    public float c() {
        return distance;
    }

    /** Its steps. */
    public List<DriveStep> e() {
        return steps;
    }

    /** Its time in seconds. */
    public long g() {
        return duration;
    }
}
