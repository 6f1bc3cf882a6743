// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the map controller as the screens use it: listeners, my-location layer and settings. It draws
// nothing; perform...() let a test act as a person tapping the map.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class AMap extends a_2 {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int LOCATION_TYPE_LOCATE = 1;

    /** Told of a tap on a marker; true when it handled the tap. */
    public interface b {
        boolean b(Marker marker);
    }

    /** Told of a tap on the map. */
    public interface f {
        void a(LatLng point);
    }

    /** Gives the views of a marker's info window (null: the default). */
    public interface k {
        View c(Marker marker);

        View d(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private Location myLocation;
    private boolean trafficEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private b markerClickListener;
    private f mapClickListener;
    private k infoWindowAdapter;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void a(Location location) {
            myLocation = location;
            if (location != null) {
                b(CameraUpdateFactory.b(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    };

    /** Sets where the my-location layer gets its position. */
    public void a(LocationSource source) {
        if (locationActive && locationSource != null) {
            locationSource.t();
            locationActive = false;
        }
        locationSource = source;
        updateLocationLayer();
    }

    /** Switches the my-location layer on or off (on asks the location source for positions). */
    public void c(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationLayer();
    }

    /** Shows the traffic layer or not. */
    public void a(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** The map type (MAP_TYPE_...). */
    public void a(int type) {
        mapType = type;
    }

    /** How my location is followed (LOCATION_TYPE_...). */
    public void b(int type) {
        myLocationType = type;
    }

    public void a(b listener) {
        markerClickListener = listener;
    }

    public void a(f listener) {
        mapClickListener = listener;
    }

    public void a(k adapter) {
        infoWindowAdapter = adapter;
    }

    public UiSettings l() {
        return uiSettings;
    }

    public Projection m() {
        return projection;
    }

    private void updateLocationLayer() {
        if (myLocationEnabled && locationSource != null && !locationActive) {
            locationActive = true;
            locationSource.a(locationListener);
        } else if (!myLocationEnabled && locationActive && locationSource != null) {
            locationActive = false;
            locationSource.t();
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public int getMapType() {
        return mapType;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    /** A tap on a marker: the listener may handle it, else the info window opens. */
    public boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.b(marker)) {
            return true;
        }
        marker.showInfoWindow();
        if (infoWindowAdapter != null) {
            infoWindowAdapter.c(marker);
        }
        return false;
    }

    /** A tap on the map at a point. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.a(point);
        }
    }

    /** The activity goes away: the location layer lets its source go. */
    void destroy() {
        if (locationActive && locationSource != null) {
            locationActive = false;
            locationSource.t();
        }
        f();
    }
}
