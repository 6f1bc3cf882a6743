// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// told of the positions found.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void a(AMapLocation location);
}
