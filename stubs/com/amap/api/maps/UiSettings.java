// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the map's on-screen controls (kept as flags; nothing is drawn).
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled;

    /** Shows the zoom buttons or not. */
    public void b(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    /** Shows the my-location button or not. */
    public void d(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
