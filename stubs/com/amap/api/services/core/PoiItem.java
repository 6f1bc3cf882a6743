// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// a place found by a search.
package com.amap.api.services.core;

public class PoiItem {
    private final String id;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private String tel;
    private String typeCode;
    private int distance = -1;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    /** Its telephone numbers (separated by ';'), or null. */
    public String e() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /** Its id, for a detail search. */
    public String g() {
        return id;
    }

    /** Its distance from the search centre in metres (-1 when not known). */
    public int h() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /** Its name. */
    public String i() {
        return title;
    }

    /** Its address. */
    public String j() {
        return snippet;
    }

    /** Where it is. */
    public LatLonPoint k() {
        return point;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    @Override
    public String toString() {
        return title;
    }
}
