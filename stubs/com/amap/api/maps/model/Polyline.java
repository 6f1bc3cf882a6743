// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a line the map keeps (it draws nothing).
package com.amap.api.maps.model;

public class Polyline extends h {
    private final Owner owner;
    private final String id;
    private final float width;
    private final int color;
    private final boolean dotted;

    /** What a line tells when it is removed. */
    public interface Owner {
        void removePolyline(Polyline polyline);
    }

    public Polyline(Owner owner, String id, PolylineOptions options) {
        super(options.getPoints());
        this.owner = owner;
        this.id = id;
        this.width = options.getWidth();
        this.color = options.getColor();
        this.dotted = options.isDotted();
    }

    public void remove() {
        owner.removePolyline(this);
    }

    public String getId() {
        return id;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isDotted() {
        return dotted;
    }
}
