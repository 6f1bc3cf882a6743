// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the ride part of a bus step: a line from one stop to another.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {
    private final String name;
    private final String type;
    private final BusStationItem departure;
    private final BusStationItem arrival;
    private final List<LatLonPoint> polyline;
    private final int passStations;
    private final float distance;
    private final long duration;

    public RouteBusLineItem(String name, String type, BusStationItem departure, BusStationItem arrival,
            List<LatLonPoint> polyline, int passStations, float distance, long duration) {
        this.name = name;
        this.type = type;
        this.departure = departure;
        this.arrival = arrival;
        this.polyline = polyline;
        this.passStations = passStations;
        this.distance = distance;
        this.duration = duration;
    }

    /** The line's name. */
    public String b() {
        return name;
    }

    /** The line's type. */
    public String c() {
        return type;
    }

    /** Where the ride starts. */
    public BusStationItem p() {
        return departure;
    }

    /** Where the ride ends. */
    public BusStationItem q() {
        return arrival;
    }

    /** The ride's points. */
    public List<LatLonPoint> r() {
        return polyline;
    }

    /** The stops passed between the two. */
    public int s() {
        return passStations;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
