// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// plans a way between two points by bus, car or on foot. The stand-in plans from the points asked:
// on foot and by car it goes along the meridian to the target's latitude, then along the parallel
// (one step per leg, with the turn between them); by bus it walks to a stop near the start, rides
// a line to a stop near the target and walks on. The answer reaches the listener on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    public static final int CODE_OK = 0;
    public static final int CODE_INVALID_PARAMS = 32;

    /** The turns as the service names them. */
    static final String TURN_LEFT = "\u5de6\u8f6c";
    static final String TURN_RIGHT = "\u53f3\u8f6c";
    static final String STRAIGHT = "\u76f4\u884c";

    private static final float WALK_SPEED = 1.2f;
    private static final float DRIVE_SPEED = 10f;
    private static final float BUS_SPEED = 8f;

    /** Told of the ways found. */
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final String city;
        final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedBy;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    /**
     * The context is kept but never read in this stub, whereas the AMap SDK uses it for its
     * requests.
     */
    private final Context context;
    private OnRouteSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RouteSearch(Context context) {
        this.context = context;
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Plans by bus. */
    public void b(BusRouteQuery query) {
        final OnRouteSearchListener l = listener;
        // Only the two points are read in this stub; the mode, city and night flag are ignored,
        // whereas the AMap service plans by them.
        final FromAndTo ft = query == null ? null : query.fromAndTo;
        final boolean valid = valid(ft);
        final BusRouteResult result = valid ? new BusRouteResult(ft.from, ft.to, planBus(ft.from, ft.to)) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onBusRouteSearched(result, valid ? CODE_OK : CODE_INVALID_PARAMS);
                }
            }
        });
    }

    /** Plans by car. */
    public void b(DriveRouteQuery query) {
        final OnRouteSearchListener l = listener;
        // Only the two points are read in this stub; the mode, the points to pass, the areas to
        // avoid and the road to avoid are ignored, whereas the AMap service plans around them.
        final FromAndTo ft = query == null ? null : query.fromAndTo;
        final boolean valid = valid(ft);
        final DriveRouteResult result = valid ? new DriveRouteResult(ft.from, ft.to, planDrive(ft.from, ft.to)) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onDriveRouteSearched(result, valid ? CODE_OK : CODE_INVALID_PARAMS);
                }
            }
        });
    }

    /** Plans on foot. */
    public void b(WalkRouteQuery query) {
        final OnRouteSearchListener l = listener;
        // Only the two points are read in this stub; the walk mode is ignored.
        final FromAndTo ft = query == null ? null : query.fromAndTo;
        final boolean valid = valid(ft);
        final WalkRouteResult result = valid ? new WalkRouteResult(ft.from, ft.to, planWalk(ft.from, ft.to)) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onWalkRouteSearched(result, valid ? CODE_OK : CODE_INVALID_PARAMS);
                }
            }
        });
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ft.from != null && ft.to != null;
    }

    /** A leg of an L-shaped way: its end, heading and length. */
    private static class Leg {
        LatLonPoint start;
        LatLonPoint end;
        String heading;
        float length;
    }

    private static List<Leg> legs(LatLonPoint from, LatLonPoint to) {
        List<Leg> legs = new ArrayList<Leg>();
        LatLonPoint corner = new LatLonPoint(to.b(), from.a());
        Leg first = new Leg();
        first.start = from;
        first.end = corner;
        first.heading = to.b() >= from.b() ? "North" : "South";
        first.length = (float) StandInPlaces.distance(from, corner);
        Leg second = new Leg();
        second.start = corner;
        second.end = to;
        second.heading = to.a() >= from.a() ? "East" : "West";
        second.length = (float) StandInPlaces.distance(corner, to);
        if (first.length >= 1) {
            legs.add(first);
        }
        if (second.length >= 1) {
            legs.add(second);
        }
        return legs;
    }

    private static String turn(String from, String to) {
        boolean right = ("North".equals(from) && "East".equals(to)) || ("South".equals(from) && "West".equals(to));
        return right ? TURN_RIGHT : TURN_LEFT;
    }

    private static List<LatLonPoint> line(LatLonPoint a, LatLonPoint b, int parts) {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        for (int i = 0; i <= parts; i++) {
            double t = i / (double) parts;
            points.add(new LatLonPoint(a.b() + (b.b() - a.b()) * t, a.a() + (b.a() - a.a()) * t));
        }
        return points;
    }

    private static List<WalkStep> walkSteps(LatLonPoint from, LatLonPoint to, int roadBase) {
        List<WalkStep> steps = new ArrayList<WalkStep>();
        List<Leg> legs = legs(from, to);
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            String road = "Stand-in Road " + (roadBase + i);
            String action = i == 0 ? STRAIGHT : turn(legs.get(i - 1).heading, leg.heading);
            steps.add(new WalkStep("Walk " + leg.heading.toLowerCase() + " " + Math.round(leg.length) + " m along " + road,
                    leg.heading, road, leg.length, leg.length / WALK_SPEED, line(leg.start, leg.end, 2), action));
        }
        return steps;
    }

    static List<WalkPath> planWalk(LatLonPoint from, LatLonPoint to) {
        List<WalkPath> paths = new ArrayList<WalkPath>();
        List<WalkStep> steps = walkSteps(from, to, 1);
        if (!steps.isEmpty()) {
            float length = 0;
            for (WalkStep step : steps) {
                length += step.d();
            }
            paths.add(new WalkPath(length, (long) (length / WALK_SPEED), steps));
        }
        return paths;
    }

    static List<DrivePath> planDrive(LatLonPoint from, LatLonPoint to) {
        List<DrivePath> paths = new ArrayList<DrivePath>();
        List<DriveStep> steps = new ArrayList<DriveStep>();
        float length = 0;
        List<Leg> legs = legs(from, to);
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            String road = "Stand-in Avenue " + (i + 1);
            steps.add(new DriveStep("Drive " + leg.heading.toLowerCase() + " " + Math.round(leg.length) + " m along " + road,
                    road, leg.length, line(leg.start, leg.end, 3), leg.heading));
            length += leg.length;
        }
        if (!steps.isEmpty()) {
            // The tolls are always 0 in this stub and at most one way is returned, where the AMap
            // service reports tolls and can give several ways.
            paths.add(new DrivePath(0f, length, steps, (long) (length / DRIVE_SPEED)));
        }
        return paths;
    }

    static List<BusPath> planBus(LatLonPoint from, LatLonPoint to) {
        List<BusPath> paths = new ArrayList<BusPath>();
        double total = StandInPlaces.distance(from, to);
        if (total < 1) {
            return paths;
        }
        // the stops lie on the straight way, a short walk from each end
        double walk = Math.min(200, total * 0.1);
        LatLonPoint stopA = along(from, to, walk / total);
        LatLonPoint stopB = along(from, to, 1 - walk / total);
        double ride = StandInPlaces.distance(stopA, stopB);
        int parts = Math.max(1, (int) (ride / 500));
        List<LatLonPoint> rideLine = line(stopA, stopB, parts);
        RouteBusLineItem line = new RouteBusLineItem("Bus 1 (Stop A - Stop B)", "Bus", new BusStationItem("Stop A", stopA),
                new BusStationItem("Stop B", stopB), rideLine, parts - 1, (float) ride, (long) (ride / BUS_SPEED));
        List<WalkStep> toStop = walkSteps(from, stopA, 1);
        List<WalkStep> fromStop = walkSteps(stopB, to, 3);
        // one step each: the walk to the stop, the ride, the walk on
        List<BusStep> steps = new ArrayList<BusStep>();
        if (!toStop.isEmpty()) {
            steps.add(new BusStep(walkItem(toStop), null, null, null));
        }
        steps.add(new BusStep(null, line, null, null));
        if (!fromStop.isEmpty()) {
            steps.add(new BusStep(walkItem(fromStop), null, null, null));
        }
        float walked = 0;
        for (WalkStep s : toStop) {
            walked += s.d();
        }
        for (WalkStep s : fromStop) {
            walked += s.d();
        }
        float length = walked + (float) ride;
        // The fare is always 2 in this stub, with one made-up line and at most one way, where the
        // AMap service gives real fares and lines and can give several ways.
        paths.add(new BusPath(2f, length, steps, (long) (walked / WALK_SPEED + ride / BUS_SPEED)));
        return paths;
    }

    private static RouteBusWalkItem walkItem(List<WalkStep> steps) {
        float length = 0;
        for (WalkStep step : steps) {
            length += step.d();
        }
        return new RouteBusWalkItem(length, (long) (length / WALK_SPEED), steps);
    }

    private static LatLonPoint along(LatLonPoint a, LatLonPoint b, double t) {
        return new LatLonPoint(a.b() + (b.b() - a.b()) * t, a.a() + (b.a() - a.a()) * t);
    }
}
