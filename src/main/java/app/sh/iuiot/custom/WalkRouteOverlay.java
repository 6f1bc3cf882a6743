/*
 * Walk-route overlay for an AMap map. It extends a base overlay and supplies the start and end
 * bubble icons, a foot turn-point icon, an opaque blue colour and a 10 dp width. The overrides of
 * a() and h_() only call the base versions, so their behaviour is unchanged.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.graphics.Color;

import app.sh.iuiot.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * walk route overlay by walk route planning
 */
public class WalkRouteOverlay extends com.amap.api.maps.a.f {
    /**
     * Kept so k() can read the dimension resource.
     */
    Context context;

    public WalkRouteOverlay(Context context, AMap aMap,
                            WalkPath walkPath, LatLonPoint startPoint,
                            LatLonPoint endPoint) {
        super(context, aMap, walkPath,
                startPoint, endPoint);
        this.context = context;
    }

    @Override
    protected void a() {
        super.a();
    }

    @Override
    protected BitmapDescriptor e() {
        return BitmapDescriptorFactory
                .a(R.drawable.bubble_end);
    }

    @Override
    protected LatLngBounds h_() {
        return super.h_();
    }

    @Override
    protected BitmapDescriptor f() {
        return BitmapDescriptorFactory
                .a(R.drawable.bubble_start);
    }

    @Override
    protected BitmapDescriptor i() {
        return BitmapDescriptorFactory
                .a(R.drawable.foot_turnpoint);
    }

    /**
     * The same opaque blue (40, 148, 255) that BusRouteOverlay uses for bus lines.
     */
    @Override
    protected int h() {
        return Color.argb(255, 40, 148, 255);
    }

    /**
     * 10 dp converted to pixels for the current display density.
     */
    @Override
    protected float k() {
        return context.getResources().getDimension(R.dimen.dimen_10_dp);
    }
}
