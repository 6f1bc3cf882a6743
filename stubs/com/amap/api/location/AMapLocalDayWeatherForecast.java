// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the forecast of one day.
package com.amap.api.location;

public class AMapLocalDayWeatherForecast {
    private final String city;
    private final String date;
    private final String weather;
    private final String dayTemperature;
    private final String nightTemperature;
    private final String wind;

    public AMapLocalDayWeatherForecast(String city, String date, String weather, String dayTemperature,
            String nightTemperature, String wind) {
        this.city = city;
        this.date = date;
        this.weather = weather;
        this.dayTemperature = dayTemperature;
        this.nightTemperature = nightTemperature;
        this.wind = wind;
    }

    public String a() {
        return city;
    }

    public String d() {
        return date;
    }

    public String f() {
        return weather;
    }

    public String h() {
        return dayTemperature;
    }

    public String i() {
        return nightTemperature;
    }

    public String l() {
        return wind;
    }
}
