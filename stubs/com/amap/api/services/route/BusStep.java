// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// one step of a bus route: a walk, then a ride (either may be missing).
package com.amap.api.services.route;

public class BusStep {
    private final RouteBusWalkItem walk;
    private final RouteBusLineItem busLine;
    private final Doorway entrance;
    private final Doorway exit;

    public BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine, Doorway entrance, Doorway exit) {
        this.walk = walk;
        this.busLine = busLine;
        this.entrance = entrance;
        this.exit = exit;
    }

    /** The walk, or null. */
    public RouteBusWalkItem a() {
        return walk;
    }

    /** The ride, or null. */
    public RouteBusLineItem b() {
        return busLine;
    }

    /** The entrance used, or null. */
    public Doorway c() {
        return entrance;
    }

    /** The exit used, or null. */
    public Doorway d() {
        return exit;
    }
}
