// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the details of a place: its offers and, for some kinds of place, a kind-specific part.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiItemDetail extends PoiItem {
    /** The kinds of place with a kind-specific part. */
    public enum DeepType {
        UNKNOWN, DINING, HOTEL, CINEMA, SCENIC
    }

    private final List<Groupbuy> groupbuys = new ArrayList<Groupbuy>();
    private final List<Discount> discounts = new ArrayList<Discount>();
    private DeepType deepType;
    private Dining dining;
    private Hotel hotel;
    private Cinema cinema;
    private Scenic scenic;

    public PoiItemDetail(String id, LatLonPoint point, String title, String snippet) {
        super(id, point, title, snippet);
    }

    /** Its group-buying offers. */
    public List<Groupbuy> w() {
        return groupbuys;
    }

    /** Its discounts. */
    public List<Discount> x() {
        return discounts;
    }

    /** The kind of its kind-specific part, or null. */
    public DeepType y() {
        return deepType;
    }

    public Dining z() {
        return dining;
    }

    public Hotel A() {
        return hotel;
    }

    public Cinema B() {
        return cinema;
    }

    public Scenic C() {
        return scenic;
    }

    public void setDining(Dining dining) {
        this.dining = dining;
        this.deepType = DeepType.DINING;
    }

    public void setHotel(Hotel hotel) {
        this.hotel = hotel;
        this.deepType = DeepType.HOTEL;
    }

    public void setCinema(Cinema cinema) {
        this.cinema = cinema;
        this.deepType = DeepType.CINEMA;
    }

    public void setScenic(Scenic scenic) {
        this.scenic = scenic;
        this.deepType = DeepType.SCENIC;
    }
}
