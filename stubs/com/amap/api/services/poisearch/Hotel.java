// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the hotel details of a place.
package com.amap.api.services.poisearch;

public class Hotel {
    private final String rating;
    private final String cost;
    private final String address;

    public Hotel(String rating, String cost, String address) {
        this.rating = rating;
        this.cost = cost;
        this.address = address;
    }

    /** Its rating. */
    public String a() {
        return rating;
    }

    /** Its cost. */
    public String d() {
        return cost;
    }

    /** Its address. */
    public String c() {
        return address;
    }
}
