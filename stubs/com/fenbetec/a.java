// Stand-in for the outside wheel-picker widget (not served; its names are the short ones the callers
// use): told when a WheelView's current item changes.
package com.fenbetec;

public interface a {
    void a(WheelView wheel, int oldValue, int newValue);
}
