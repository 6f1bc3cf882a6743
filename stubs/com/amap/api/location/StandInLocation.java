// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the position the stand-in location service reports in this run. A test or the start code sets
// it (or the system property "amap.location" = "latitude,longitude[,city]"); failing() makes the
// service report an error instead. It also holds the weather of the cities a test or run sets.
package com.amap.api.location;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInLocation {
    private static volatile double latitude = 22.5431;
    private static volatile double longitude = 114.0579;
    private static volatile String city = "Shenzhen";
    private static volatile int errorCode;
    private static final Map<String, AMapLocalWeatherLive> lives = new ConcurrentHashMap<String, AMapLocalWeatherLive>();
    private static final Map<String, List<AMapLocalDayWeatherForecast>> forecasts =
            new ConcurrentHashMap<String, List<AMapLocalDayWeatherForecast>>();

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

    /** Sets the weather of the live report's city: now and the days ahead. */
    public static void setWeather(AMapLocalWeatherLive now, List<AMapLocalDayWeatherForecast> days) {
        lives.put(now.a(), now);
        forecasts.put(now.a(), days);
    }

    /** The weather now in the located city, or an error when none is held for it. */
    static AMapLocalWeatherLive live() {
        AMapLocalWeatherLive now = city == null ? null : lives.get(city);
        return now != null ? now : new AMapLocalWeatherLive(noWeather(), city, null, null, null, null, null, null);
    }

    /** The forecast of the located city, or an error when none is held for it. */
    static AMapLocalWeatherForecast forecast() {
        List<AMapLocalDayWeatherForecast> days = city == null ? null : forecasts.get(city);
        return new AMapLocalWeatherForecast(days != null ? new AMapLocException(0, "success") : noWeather(), days);
    }

    private static AMapLocException noWeather() {
        return new AMapLocException(AMapLocException.ERROR_CODE_FAILURE_LOCATION, "no weather for " + city);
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
