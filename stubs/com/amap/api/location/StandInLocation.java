// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the position the stand-in location service reports in this run. A test or the start code sets
// it (or the system property "amap.location" = "latitude,longitude[,city]"); failing() makes the
// service report an error instead.
package com.amap.api.location;

public class StandInLocation {
    private static volatile double latitude = 22.5431;
    private static volatile double longitude = 114.0579;
    private static volatile String city = "Shenzhen";
    private static volatile int errorCode;

    static {
        String spec = System.getProperty("amap.location");
        if (spec != null) {
            String[] p = spec.split(",");
            if (p.length >= 2) {
                set(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p.length > 2 ? p[2].trim() : null);
            }
        }
    }

    public static void set(double lat, double lng, String cityName) {
        latitude = lat;
        longitude = lng;
        city = cityName;
        errorCode = 0;
    }

    /** Makes the service fail with a code (0 lets it work again). */
    public static void failing(int code) {
        errorCode = code;
    }

    static AMapLocation current(String provider) {
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        location.setCity(city);
        if (errorCode != 0) {
            location.setError(new AMapLocException(errorCode, "location failed"));
        }
        return location;
    }
}
