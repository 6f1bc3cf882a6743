// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the walk part of a bus step.
package com.amap.api.services.route;

import java.util.List;

public class RouteBusWalkItem extends WalkPath {
    public RouteBusWalkItem(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration, steps);
    }
}
