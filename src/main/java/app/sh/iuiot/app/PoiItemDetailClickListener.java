/*
 * Click listener tied to one PoiItem row of the MapAroundShow list: a click passes poiItem.e() to
 * the activity's callPhone, and a null item makes the click do nothing.
 */
package app.sh.iuiot.app;

import android.view.View;

import com.amap.api.services.core.PoiItem;

class PoiItemDetailClickListener implements View.OnClickListener {
    final MapAroundShow.PoiAdapter adapter;
    private final PoiItem poiItem;

    PoiItemDetailClickListener(MapAroundShow.PoiAdapter owner, PoiItem _poiItem) {
        adapter = owner;

        poiItem =_poiItem;
    }

    @Override
    public void onClick(View v) {

        if (poiItem != null) {
            adapter.activity.callPhone(poiItem.e());
        }
    }
}
