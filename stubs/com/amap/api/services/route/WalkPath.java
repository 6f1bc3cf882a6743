// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a way on foot.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {
    private final float distance;
    private final long duration;
    private final List<WalkStep> steps;

    public WalkPath(float distance, long duration, List<WalkStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    /** Its length in metres. */
    public float c() {
        return distance;
    }

    /** Its steps. */
    public List<WalkStep> d() {
        return steps;
    }

    /** Its time in seconds. */
    public long g() {
        return duration;
    }
}
