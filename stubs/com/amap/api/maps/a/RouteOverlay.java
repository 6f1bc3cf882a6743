// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the base of the route overlays: it draws a route's lines and markers on a map through the map
// controller, keeps them (d: markers, e: lines) to remove them again, and moves the camera to show
// them. Subclasses give the pictures, colours and widths.
package com.amap.api.maps.a;

import android.content.Context;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.a_2;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    /** The markers drawn. */
    protected List<com.amap.api.maps.model.e> d = new ArrayList<com.amap.api.maps.model.e>();
    /** The lines drawn. */
    protected List<com.amap.api.maps.model.h> e = new ArrayList<com.amap.api.maps.model.h>();
    /** The start and the end. */
    protected LatLng h;
    protected LatLng i;
    /** The map drawn on. */
    protected a_2 j;

    private final Context overlayContext;
    private Marker startMarker;
    private Marker endMarker;
    private boolean nodeIconVisible = true;

    public RouteOverlay(Context context, a_2 map, LatLonPoint start, LatLonPoint end) {
        this.overlayContext = context;
        this.j = map;
        this.h = toLatLng(start);
        this.i = toLatLng(end);
    }

    /** Draws the route. */
    public void addToMap() {
    }

    /** Takes everything drawn off the map. */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.d();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.d();
            endMarker = null;
        }
        for (com.amap.api.maps.model.e marker : d) {
            if (marker instanceof Marker) {
                ((Marker) marker).d();
            }
        }
        for (com.amap.api.maps.model.h line : e) {
            if (line instanceof Polyline) {
                ((Polyline) line).remove();
            }
        }
        d.clear();
        e.clear();
    }

    /** Moves the camera to show the whole route. */
    public void zoomToSpan() {
        LatLngBounds bounds = h_();
        if (j != null && bounds != null) {
            j.b(CameraUpdateFactory.a(bounds, 50));
        }
    }

    /** Draws the start and end markers. */
    protected void a() {
        if (j == null) {
            return;
        }
        if (h != null) {
            startMarker = j.a(new MarkerOptions().a(h).a(f()).a("Start"));
        }
        if (i != null) {
            endMarker = j.a(new MarkerOptions().a(i).a(e()).a("End"));
        }
    }

    /** Shows the markers of the steps or not. */
    public void a(boolean visible) {
        nodeIconVisible = visible;
    }

    public boolean isNodeIconVisible() {
        return nodeIconVisible;
    }

    /** Draws a link between two points. */
    public void a(LatLng from, LatLng to) {
        if (j != null && from != null && to != null) {
            e.add(j.a(new PolylineOptions().a(from, to).a(g_()).a(h()).d(true)));
        }
    }

    /** Draws a line through points and keeps it. */
    protected void addLine(List<LatLng> points, int color, float width) {
        if (j != null && points != null && !points.isEmpty()) {
            e.add(j.a(new PolylineOptions().a(points).a(color).a(width)));
        }
    }

    /** Draws a step marker and keeps it. */
    protected void addNode(LatLng position, String title, String snippet, BitmapDescriptor icon) {
        if (j != null && position != null && nodeIconVisible) {
            d.add(j.a(new MarkerOptions().a(position).a(title).b(snippet).a(0.5f, 0.5f).a(icon)));
        }
    }

    /** The width of the route lines. */
    protected float b() {
        return 18f;
    }

    /** The picture of a bus stop. */
    protected BitmapDescriptor c() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    /** The colour of bus lines. */
    protected int d() {
        return 0xff537edc;
    }

    /** The picture of the end. */
    protected BitmapDescriptor e() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    /** The picture of the start. */
    protected BitmapDescriptor f() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    /** The picture of a driving step. */
    protected BitmapDescriptor g() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    /** The width of walk lines and links. */
    protected float g_() {
        return b();
    }

    /** The colour of walk lines and links. */
    protected int h() {
        return 0xff6db74d;
    }

    /** The box holding the start, the end and every line. */
    protected LatLngBounds h_() {
        LatLngBounds bounds = null;
        List<LatLng> points = new ArrayList<LatLng>();
        if (h != null) {
            points.add(h);
        }
        if (i != null) {
            points.add(i);
        }
        for (com.amap.api.maps.model.h line : e) {
            points.addAll(line.getPoints());
        }
        for (LatLng point : points) {
            if (point == null) {
                continue;
            }
            bounds = bounds == null ? new LatLngBounds(point, point) : bounds.including(point);
        }
        return bounds;
    }

    /** The picture of a walking step. */
    protected BitmapDescriptor i() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    /** The colour of driving lines. */
    protected int j() {
        return 0xff537edc;
    }

    /** The width of walking lines. */
    protected float k() {
        return b();
    }

    protected Context getContext() {
        return overlayContext;
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.b(), point.a());
    }

    protected static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<LatLng>();
        if (points != null) {
            for (LatLonPoint point : points) {
                list.add(toLatLng(point));
            }
        }
        return list;
    }
}
