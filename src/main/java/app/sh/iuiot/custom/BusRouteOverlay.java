/*
 * Draws a planned bus route on an AMap map by extending a base overlay. Small overrides supply its
 * icons, colours and line widths, and f_() turns the stored BusPath into polylines and markers.
 * f_() walks the path's BusStep list in order. For each step it draws connector lines toward the
 * next step, then the walk leg's points with a marker at the first point, then the bus line's
 * points with a marker at its first station. Polylines are appended to e and markers to d.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.graphics.Color;

import app.sh.iuiot.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.Doorway;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * bus route overlay to show bus planning route
 */
public class BusRouteOverlay extends com.amap.api.maps.a.b {
    /**
     * Kept so the width overrides can read dimension resources after construction.
     */
    Context context;
    /**
     * The route that f_() draws; it is also handed to the base constructor.
     */
    BusPath busPath;
    /**
     * End point of the most recently drawn walk step, carried across steps. It is null until f_()
     * has drawn a walk step and is never reset.
     */
    LatLng lastLatLng;

    /**
     * Keeps context and busPath locally as well, because f_() and the width overrides read them.
     */
    public BusRouteOverlay(Context context, AMap aMap, BusPath busPath, LatLonPoint startPoint, LatLonPoint endPoint) {
        super(context, aMap, busPath, startPoint, endPoint);
        this.context = context;
        this.busPath = busPath;
    }

    /**
     * Returns 10 dp in pixels, because getDimension scales by display density; f_() applies it to
     * each bus-line polyline.
     */
    @Override
    protected float b() {
        return context.getResources().getDimension(R.dimen.dimen_10_dp);
    }

    /**
     * Bus turn-point icon, used by f_() for the marker at each bus line's first station.
     */
    @Override
    protected BitmapDescriptor c() {
        return BitmapDescriptorFactory.a(R.drawable.bus_turnpoint);
    }

    /**
     * Opaque blue (40, 148, 255), applied to bus-line polylines in f_().
     */
    @Override
    protected int d() {
        return Color.argb(255, 40, 148, 255);
    }

    @Override
    protected BitmapDescriptor e() {
        return BitmapDescriptorFactory.a(R.drawable.bubble_end);
    }

    @Override
    protected BitmapDescriptor f() {
        return BitmapDescriptorFactory.a(R.drawable.bubble_start);
    }

    /**
     * Same 10 dp pixel value as b(); f_() and a(LatLng, LatLng) use it for every walk and
     * connector polyline.
     */
    public float g_() {
        return context.getResources().getDimension(R.dimen.dimen_10_dp);
    }

    /**
     * Opaque grey (170, 170, 170) for every walk and connector polyline, which sets them apart
     * from the blue bus lines.
     */
    @Override
    protected int h() {
        return Color.argb(255, 170, 170, 170);
    }

    /**
     * Foot turn-point icon for the marker at the first point of each walk leg.
     */
    @Override
    protected BitmapDescriptor i() {
        return BitmapDescriptorFactory.a(R.drawable.foot_turnpoint);
    }

    /**
     * The connector blocks need the following step, so they run only for steps before the last;
     * walk and bus drawing run for every step.
     */
    @Override
    public void f_() {
        List<BusStep> steps = busPath.f();
        for (int i = 0; i < steps.size(); i++) {
            BusStep step = steps.get(i);
            if (i < steps.size() - 1) {
                BusStep next = steps.get(i + 1);
                // Walk-to-bus link: from the final point of the leg's final walk step to the
                // entrance doorway, or to the bus line's first point when there is no entrance.
                // With three walk steps, the start is the last point of walk step 2.
                if (step.a() != null && step.a().d().size() > 0 && step.b() != null) {
                    LatLng start = MapUtils.toLatLng(step.a().d().get(step.a().d().size() - 1).f().get(step.a().d().get(step.a().d().size() - 1).f().size() - 1));
                    LatLonPoint latLonPoint = getEntrancePoint(step);
                    if (latLonPoint == null)
                        latLonPoint = step.b().r().get(0);

                    LatLng last = MapUtils.toLatLng(latLonPoint);
                    Polyline polyLine = j.a(new PolylineOptions().a(start, last).a(g_()).a(h()).d(true));
                    this.e.add(polyLine);
                }
                // Bus-to-walk link toward the next step. With an exit doorway it draws from the
                // last bus point to the exit, then from the exit to the next leg's first walk
                // point; without one it goes straight from the last bus point.
                if (step.b() != null && next.a() != null && next.a().d().size() > 0) {
                    LatLonPoint latLonPoint = getExitPoint(step);
                    LatLng exit = MapUtils.toLatLng(step.b().r().get(step.b().r().size() - 1));
                    if (latLonPoint != null) {
                        exit = MapUtils.toLatLng(step.b().r().get(step.b().r().size() - 1));
                        LatLng exit2 = MapUtils.toLatLng(latLonPoint);
                        Polyline polyLine2 = j.a(new PolylineOptions().a(exit, exit2).a(g_()).a(h()).d(true));
                        this.e.add(polyLine2);
                        exit = exit2;
                    }
                    LatLng enter = MapUtils.toLatLng(next.a().d().get(0).f().get(0));
                    Polyline polyLine2 = j.a(new PolylineOptions().a(exit, enter).a(g_()).a(h()).d(true));
                    this.e.add(polyLine2);
                }
                // Bus-to-bus transfer with no walk between the two lines: joins this step's exit
                // (or its last bus point) to the next step's entrance (or its first bus point)
                // through a(LatLng, LatLng).
                if (step.b() != null && next.a() == null && next.b() != null) {
                    LatLonPoint latLonPoint = getExitPoint(step);
                    if (latLonPoint == null) {
                        latLonPoint = step.b().r().get(step.b().r().size() - 1);
                    }
                    LatLng start = MapUtils.toLatLng(latLonPoint);
                    LatLonPoint latLonPoint2 = getEntrancePoint(next);
                    if (latLonPoint2 == null) {
                        latLonPoint2 = next.b().r().get(0);
                    }
                    LatLng last = MapUtils.toLatLng(latLonPoint2);
                    a(start, last);
                }
                if (step.b() != null && next.a() == null && next.b() != null) {
                    LatLng start = MapUtils.toLatLng(step.b().r().get(step.b().r().size() - 1));
                    LatLng last = MapUtils.toLatLng(next.b().r().get(0));
                    if (last.b - start.b > 0.0001 || last.c - start.c > 0.0001) {
                        a(start, last);
                    }
                }
                // Entrance-to-bus link. The condition guarantees that the fallback below has a
                // walk step to read whenever the entrance doorway is missing.
                if (step.a() != null && step.b() != null && (getEntrancePoint(step) != null || step.a().d().size() > 0)) {
                    LatLonPoint walkStartPoint = getEntrancePoint(step);
                    if (walkStartPoint == null) {
                        walkStartPoint = step.a().d().get(step.a().d().size() - 1).f().get(step.a().d().get(step.a().d().size() - 1).f().size() - 1);
                    }
                    LatLng start = MapUtils.toLatLng(walkStartPoint);
                    LatLng last = MapUtils.toLatLng(step.b().r().get(0));
                    Polyline polyLine = j.a(new PolylineOptions().a(start, last).a(3.0F).a(h()).a(g_()).d(true));
                    this.e.add(polyLine);
                }
            }
            // A step without walk points draws nothing here unless it also has no bus line; in
            // that case lastLatLng is joined to i.
            if (step.a() == null || step.a().d().size() <= 0) {
                if (step.b() == null) {
                    Polyline polyLine = j.a(new PolylineOptions().a(lastLatLng, this.i).a(h()).a(g_()).d(true));
                    this.e.add(polyLine);
                }
            } else {
                List<WalkStep> walkSteps = step.a().d();
                for (int walkIndex = 0; walkIndex < walkSteps.size(); walkIndex++) {
                    WalkStep walkStep = walkSteps.get(walkIndex);
                    LatLng latLng = MapUtils.toLatLng(walkStep.f().get(0));
                    String title = walkStep.c();
                    // The text sums the whole leg, so every walk step computes the same string,
                    // but it is attached only to the first step's marker.
                    String description = getWalkDistanceText(walkSteps);
                    List<LatLng> latLngList = MapUtils.toLatLngList(walkStep.f());
                    // Updated on every walk step, so after the loop it holds the leg's final point
                    // for later steps.
                    lastLatLng = latLngList.get(latLngList.size() - 1);
                    if (walkIndex == 0) {
                        Marker marker = j.a(new MarkerOptions().a(latLng).a(title).b(description).a(0.5F, 0.5F).a(i()));
                        d.add(marker);
                    }
                    Polyline polyline = j.a(new PolylineOptions().a(latLngList).a(h()).a(g_()).d(true));
                    this.e.add(polyline);
                    // Bridges gaps between consecutive walk steps. When one step ends exactly
                    // where the next starts, equals() is true and no segment is drawn.
                    if (walkIndex < walkSteps.size() - 1) {
                        LatLng firstLatLng = latLngList.get(latLngList.size() - 1);
                        LatLng secondLatLng = MapUtils.toLatLng(walkSteps.get(walkIndex + 1).f().get(0));
                        if (!firstLatLng.equals(secondLatLng)) {
                            Polyline polyline2 = j.a(new PolylineOptions().a(firstLatLng, secondLatLng).a(g_()).a(h()).d(true));
                            this.e.add(polyline2);
                        }
                    }
                }
            }
            // Draws the full bus-line point list with d() and b(), plus one marker at the first
            // station with routeBusLineItem.b() as its title and getBusLineDescription() as its
            // text.
            if (step.b() != null) {
                RouteBusLineItem routeBusLineItem = step.b();
                ArrayList<LatLng> latLngList = MapUtils
                        .toLatLngList(routeBusLineItem.r());
                BusStationItem startBusStation = routeBusLineItem.p();
                Polyline polyline = j.a(new PolylineOptions().a(latLngList).a(d()).a(b()));
                this.e.add(polyline);
                LatLng position = MapUtils.toLatLng(startBusStation.c());
                Marker marker = j.a(new MarkerOptions().a(position).a(routeBusLineItem.b()).b(getBusLineDescription(routeBusLineItem)).a(0.5F, 0.5F).a(c()));
                d.add(marker);
            }
        }
        a();
    }

    /**
     * Connector used for bus-to-bus transfers: a two-point polyline with the walk width and grey
     * colour, appended to e like the other lines.
     */
    @Override
    public void a(LatLng startLatLng, LatLng endLatLng) {
        this.e.add(j.a(new PolylineOptions().a(startLatLng, endLatLng)
                .a(g_()).a(h()).d(true)));
    }

    /**
     * Takes the doorway from c() and returns its b() point, or null when there is no doorway; each
     * caller supplies its own fallback point.
     */
    private LatLonPoint getEntrancePoint(BusStep busStep) {
        Doorway doorway = busStep.c();
        return doorway == null ? null : doorway.b();
    }

    /**
     * Same as getEntrancePoint but uses the doorway from d(); on null, callers fall back to the
     * bus line's last point.
     */
    private LatLonPoint getExitPoint(BusStep busStep) {
        Doorway doorway = busStep.d();
        return doorway == null ? null : doorway.b();
    }

    /**
     * Sums d() over all walk steps as a float and puts it inside fixed text. The float prints with
     * a decimal, so 120 plus 80 gives 200.0, and an empty list gives 0.0.
     */
    private String getWalkDistanceText(List<WalkStep> walkSteps) {
        float distance = 0;
        for (WalkStep walkStep : walkSteps) {
            distance += walkStep.d();
        }
        return ("步行" + distance + "米");
    }

    /**
     * Joins p().b() and q().b() with --> inside parentheses, then appends s() plus one; for
     * example, s() returning 5 prints 6.
     */
    private String getBusLineDescription(RouteBusLineItem routeBusLineItem) {
        return "(" + routeBusLineItem.p().b() + "-->" + routeBusLineItem.q().b()
                + ") 经过" + (routeBusLineItem.s() + 1) + "站";
    }
}
