// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the cinema details of a place.
package com.amap.api.services.poisearch;

public class Cinema {
    private final String rating;
    private final String address;

    public Cinema(String rating, String address) {
        this.rating = rating;
        this.address = address;
    }

    /** Its rating. */
    public String c() {
        return rating;
    }

    /** Its address. */
    public String b() {
        return address;
    }
}
