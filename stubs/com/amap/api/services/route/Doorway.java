// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// an entrance or exit (of a metro station).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class Doorway {
    private final String name;
    private final LatLonPoint point;

    public Doorway(String name, LatLonPoint point) {
        this.name = name;
        this.point = point;
    }

    /** Its name. */
    public String a() {
        return name;
    }

    /** Where it is. */
    public LatLonPoint b() {
        return point;
    }

    @Override
    public String toString() {
        return name;
    }
}
