// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the weather now.
package com.amap.api.location;

/**
 * Holds one live weather report exactly as given to its constructor; each getter returns one
 * field, and d() returns the request's outcome.
 */
public class AMapLocalWeatherLive {
    private final AMapLocException error;
    private final String city;
    private final String weather;
    private final String temperature;
    private final String windDirection;
    private final String windPower;
    private final String humidity;
    private final String reportTime;

    public AMapLocalWeatherLive(AMapLocException error, String city, String weather, String temperature,
            String windDirection, String windPower, String humidity, String reportTime) {
        this.error = error;
        this.city = city;
        this.weather = weather;
        this.temperature = temperature;
        this.windDirection = windDirection;
        this.windPower = windPower;
        this.humidity = humidity;
        this.reportTime = reportTime;
    }

    public String a() {
        return city;
    }

    /** The outcome of the request. */
    public AMapLocException d() {
        return error;
    }

    public String e() {
        return weather;
    }

    public String f() {
        return temperature;
    }

    public String g() {
        return windDirection;
    }

    public String h() {
        return windPower;
    }

    public String i() {
        return humidity;
    }

    public String j() {
        return reportTime;
    }
}
