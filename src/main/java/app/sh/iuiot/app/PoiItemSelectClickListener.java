/*
 * Click listener for one row of the MapAroundShow POI list that records the row's index and
 * PoiItem on the activity and then calls openRoute.
 */
package app.sh.iuiot.app;

import android.view.View;

import com.amap.api.services.core.PoiItem;

class PoiItemSelectClickListener implements View.OnClickListener {
    final MapAroundShow.PoiAdapter adapter;
    private final int position;
    private final PoiItem poiItem;

    PoiItemSelectClickListener(MapAroundShow.PoiAdapter owner, int index, PoiItem _poiItem) {
        adapter = owner;
        position =index;
        poiItem =_poiItem;
    }

    @Override
    public void onClick(View v) {
        // Both fields are set before openRoute, so the activity holds this row's index and item by
        // the time it runs.
        adapter.activity.selectedIndex = position;
        adapter.activity.selectedPoiItem = poiItem;

        adapter.activity.openRoute();
    }
}
