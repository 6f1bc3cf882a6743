// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// told of live weather and forecasts.
package com.amap.api.location;

public interface AMapLocalWeatherListener {
    void a(AMapLocalWeatherLive live);

    void a(AMapLocalWeatherForecast forecast);
}
