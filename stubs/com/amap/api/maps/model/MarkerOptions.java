// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// what a new marker holds.
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private boolean perspective;
    private boolean draggable;
    private boolean visible = true;

    /** Its position. */
    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    /** Its title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    /** Its text under the title. */
    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** The point of the picture at the position, as fractions of its width and height. */
    public MarkerOptions a(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /** Its picture. */
    public MarkerOptions a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Drawn in perspective or not. */
    public MarkerOptions c(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    /** Draggable or not. */
    public MarkerOptions d(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }
}
