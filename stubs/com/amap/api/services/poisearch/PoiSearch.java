// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// searches places (of a type, around a point) and a place's details. The answers come from the
// stand-in's set of places (StandInPlaces) and reach the listener on the main thread, as the
// service's answers would.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** Result codes. */
    public static final int CODE_OK = 0;
    public static final int CODE_INVALID_PARAMS = 32;

    /** Told of search and detail results. */
    public interface OnPoiSearchListener {
        void a(PoiResult result, int rCode);

        void a(PoiItemDetail detail, int rCode);
    }

    /** What to search: a keyword, a type (code or name), a city, and the page. */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        /** The page asked (from 0). */
        public void a(int pageNum) {
            this.pageNum = pageNum;
        }

        /** Places per page. */
        public void b(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getType() {
            return type;
        }

        public String getCity() {
            return city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    /** Where to search: a circle, optionally sorted by distance. */
    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;
        private final boolean byDistance;

        public SearchBound(LatLonPoint centre, int radius, boolean byDistance) {
            this.centre = centre;
            this.radius = radius;
            this.byDistance = byDistance;
        }

        public LatLonPoint getCenter() {
            return centre;
        }

        public int getRange() {
            return radius;
        }

        public boolean isDistanceSort() {
            return byDistance;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void a(SearchBound bound) {
        this.bound = bound;
    }

    public void a(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches; the listener gets the page asked. */
    public void c() {
        final OnPoiSearchListener l = listener;
        // A missing bound gives CODE_INVALID_PARAMS in this stub, while the AMap service can also
        // search by keyword and city with no bound set.
        if (bound == null || query == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.a((PoiResult) null, CODE_INVALID_PARAMS);
                    }
                }
            });
            return;
        }
        // The query's city is never passed on, so this stub limits results only by circle, keyword
        // and type, unlike the AMap service, which also narrows a search by city.
        List<PoiItem> all = StandInPlaces.search(bound.getCenter(), bound.getRange(), query.getKeyword(),
                query.getType(), bound.isDistanceSort());
        int size = Math.max(1, query.getPageSize());
        int pageCount = (all.size() + size - 1) / size;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = query.getPageNum() * size; i < all.size() && i < (query.getPageNum() + 1) * size; i++) {
            if (i >= 0) {
                page.add(all.get(i));
            }
        }
        final PoiResult result = new PoiResult(query, bound, page, pageCount);
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.a(result, CODE_OK);
                }
            }
        });
    }

    /** Asks the details of a place found before. */
    public void c(String poiId) {
        final OnPoiSearchListener l = listener;
        PoiItem item = StandInPlaces.item(poiId);
        StandInPlaces.Place place = StandInPlaces.place(poiId);
        final PoiItemDetail detail;
        final int code;
        if (item == null || place == null) {
            detail = null;
            code = CODE_INVALID_PARAMS;
        } else {
            detail = new PoiItemDetail(item.g(), item.k(), item.i(), item.j());
            detail.setTel(item.e());
            detail.setDistance(item.h());
            detail.setTypeCode(item.getTypeCode());
            String typeCode = place.typeCode;
            if (typeCode.startsWith("05")) {
                detail.setDining(new Dining(place.rating, place.cost, place.address));
                if (place.cost != null) {
                    float price = Float.parseFloat(place.cost);
                    // This stub makes up the group-buy offer from the place's cost and gives every
                    // cinema the same fixed discount, where the AMap service returns the offers it
                    // holds for the place.
                    detail.w().add(new Groupbuy("Set meal for two", price * 2 * 0.8f, 8.0f));
                }
            } else if (typeCode.startsWith("10")) {
                detail.setHotel(new Hotel(place.rating, place.cost, place.address));
            } else if (typeCode.startsWith("0806")) {
                detail.setCinema(new Cinema(place.rating, place.address));
                detail.x().add(new Discount("Tickets 20 percent off on Tuesdays"));
            } else if (typeCode.startsWith("11")) {
                detail.setScenic(new Scenic(place.rating, place.cost, place.address));
            }
            code = CODE_OK;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.a(detail, code);
                }
            }
        });
    }

    public Query getQuery() {
        return query;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
