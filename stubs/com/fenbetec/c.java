// Stand-in for the outside wheel-picker widget (not served; its names are the short ones the callers
// use): the items of a WheelView, over an array of strings.
package com.fenbetec;

public class c {
    private final String[] items;

    public c(String[] items) {
        this.items = items == null ? new String[0] : items;
    }

    /** The number of items. */
    public int a() {
        return items.length;
    }

    /** The item at an index, or null outside the array. */
    public String a(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }
}
