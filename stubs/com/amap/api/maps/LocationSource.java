// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// where the map's my-location layer gets its position from. The map calls a(..) when the layer is
// switched on and t() when it is switched off; sources written against the long names
// (activate/deactivate) are reached through them.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    /** Told of each new position; the map shows it as my location. */
    interface OnLocationChangedListener {
        void a(Location location);
    }

    default void a(OnLocationChangedListener listener) {
        activate(listener);
    }

    default void t() {
        deactivate();
    }

    default void activate(OnLocationChangedListener listener) {
    }

    default void deactivate() {
    }
}
