// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a way by bus.
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private final float cost;
    private final float distance;
    private final List<BusStep> steps;
    private final long duration;

    public BusPath(float cost, float distance, List<BusStep> steps, long duration) {
        this.cost = cost;
        this.distance = distance;
        this.steps = steps;
        this.duration = duration;
    }

    /** The fare. */
    public float a() {
        return cost;
    }

    /** Its length in metres. */
    public float c() {
        return distance;
    }

    /** Its steps. */
    public List<BusStep> f() {
        return steps;
    }

    /** Its time in seconds. */
    public long g() {
        return duration;
    }
}
