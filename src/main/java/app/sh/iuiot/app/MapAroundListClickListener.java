/*
 * Handles a tap on the MapAroundShow result list: the tapped position less one becomes the
 * activity's selectedIndex and showMarkers redraws; for example position 3 stores index 2.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class MapAroundListClickListener implements AdapterView.OnItemClickListener {
    final MapAroundShow activity;

    MapAroundListClickListener(MapAroundShow _owner) {
        activity = _owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A null poiItems, or an index at or past its size, leaves the tap ignored.
        if (activity.poiItems != null && (position - 1) < activity.poiItems.size()) {
            activity.selectedIndex = position - 1;

            activity.showMarkers();
        }
    }
}
