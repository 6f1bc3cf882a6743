// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a position found, with its city and the outcome of the request.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    private AMapLocException error = new AMapLocException(0, "success");
    private String city;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** The outcome of the request. */
    public AMapLocException d() {
        return error;
    }

    public void setError(AMapLocException error) {
        this.error = error;
    }

    /** The city. */
    public String h() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        Bundle extras = getExtras() == null ? new Bundle() : getExtras();
        extras.putString("desc", city);
        setExtras(extras);
    }
}
