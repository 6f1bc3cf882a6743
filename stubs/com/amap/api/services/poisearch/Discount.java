// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a discount offer of a place.
package com.amap.api.services.poisearch;

public class Discount {
    private final String title;

    public Discount(String title) {
        this.title = title;
    }

    /** Its title. */
    public String a() {
        return title;
    }
}
