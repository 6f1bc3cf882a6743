// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the forecast of the next days.
package com.amap.api.location;

import java.util.List;

public class AMapLocalWeatherForecast {
    private final AMapLocException error;
    private final List<AMapLocalDayWeatherForecast> days;

    public AMapLocalWeatherForecast(AMapLocException error, List<AMapLocalDayWeatherForecast> days) {
        this.error = error;
        this.days = days;
    }

    /** The outcome of the request. */
    public AMapLocException a() {
        return error;
    }

    public List<AMapLocalDayWeatherForecast> c() {
        return days;
    }
}
