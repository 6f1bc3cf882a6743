// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a group-buying offer of a place.
package com.amap.api.services.poisearch;

public class Groupbuy {
    private final String detail;
    private final float groupbuyPrice;
    private final float discount;

    public Groupbuy(String detail, float groupbuyPrice, float discount) {
        this.detail = detail;
        this.groupbuyPrice = groupbuyPrice;
        this.discount = discount;
    }

    public String getDetail() {
        return detail;
    }

    /** The price of the offer. */
    public float i() {
        return groupbuyPrice;
    }

    /** The discount (for example 8.5 for 85 percent of the price). */
    public float j() {
        return discount;
    }
}
