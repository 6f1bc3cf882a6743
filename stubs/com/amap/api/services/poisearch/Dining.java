// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the dining details of a place.
package com.amap.api.services.poisearch;

public class Dining {
    private final String rating;
    private final String cost;
    private final String address;

    public Dining(String rating, String cost, String address) {
        this.rating = rating;
        this.cost = cost;
        this.address = address;
    }

    /** Its rating. */
    public String e() {
        return rating;
    }

    /** Its cost. */
    public String k() {
        return cost;
    }

    /** Its address. */
    public String l() {
        return address;
    }
}
