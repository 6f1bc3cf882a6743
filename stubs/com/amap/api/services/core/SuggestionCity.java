// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a city proposed when a search finds nothing in the city asked.
package com.amap.api.services.core;

public class SuggestionCity {
    private final String name;
    private final String cityCode;
    private final String adCode;

    public SuggestionCity(String name, String cityCode, String adCode) {
        this.name = name;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String a() {
        return name;
    }

    public String b() {
        return cityCode;
    }

    public String c() {
        return adCode;
    }
}
