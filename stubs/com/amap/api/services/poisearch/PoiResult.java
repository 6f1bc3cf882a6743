// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// one page of places found by a search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final PoiSearch.SearchBound bound;
    private final ArrayList<PoiItem> items;
    private final int pageCount;
    private final List<SuggestionCity> suggestionCities = new ArrayList<SuggestionCity>();

    PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> items, int pageCount) {
        this.query = query;
        this.bound = bound;
        this.items = items;
        this.pageCount = pageCount;
    }

    /** The query this answers. */
    public PoiSearch.Query b() {
        return query;
    }

    public PoiSearch.SearchBound getBound() {
        return bound;
    }

    /** The places of the page. */
    public ArrayList<PoiItem> d() {
        return items;
    }

    /** Cities proposed when nothing was found. */
    public List<SuggestionCity> f() {
        return suggestionCities;
    }

    public int getPageCount() {
        return pageCount;
    }
}
