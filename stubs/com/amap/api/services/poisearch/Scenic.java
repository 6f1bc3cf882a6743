// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the scenic details of a place.
package com.amap.api.services.poisearch;

public class Scenic {
    private final String rating;
    private final String cost;
    private final String address;

    public Scenic(String rating, String cost, String address) {
        this.rating = rating;
        this.cost = cost;
        this.address = address;
    }

    /** Its rating. */
    public String b() {
        return rating;
    }

    /** Its cost. */
    public String e() {
        return cost;
    }

    /** Its address. */
    public String g() {
        return address;
    }
}
