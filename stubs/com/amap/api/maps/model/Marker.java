// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a marker the map keeps (it draws nothing).
package com.amap.api.maps.model;

public class Marker extends e {
    private final Owner owner;
    private final String id;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean draggable;
    private boolean visible = true;
    private boolean infoWindowShown;

    /** What a marker tells when it is removed. */
    public interface Owner {
        void removeMarker(Marker marker);
    }

    public Marker(Owner owner, String id, MarkerOptions options) {
        super(options.getPosition());
        this.owner = owner;
        this.id = id;
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.draggable = options.isDraggable();
        this.visible = options.isVisible();
    }

    /** Sets its picture. */
    public void a(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Takes it off the map. */
    public void d() {
        owner.removeMarker(this);
    }

    /** Lets it be dragged or not. */
    public void d(boolean draggable) {
        this.draggable = draggable;
    }

    /** Hides its info window. */
    public void l() {
        infoWindowShown = false;
    }

    /** Whether its info window shows. */
    public boolean n() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public String getId() {
        return id;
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

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
