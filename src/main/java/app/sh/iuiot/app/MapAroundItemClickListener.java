/*
 * Handles a tap on one category in MapAroundActivity: it opens MapAroundShow with that item's code
 * as the type extra and its name as type_name, then finishes the current activity.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Utils;

class MapAroundItemClickListener implements AdapterView.OnItemClickListener {
    final MapAroundActivity activity;

    MapAroundItemClickListener(MapAroundActivity _owner) {
        activity = _owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing list, an out-of-range position or a null entry ends the click with nothing
        // started.
        if (activity.items == null || position >= activity.items.size())
            return;
        MapAroundActivity.MapItem item = activity.items.get(position);
        if(item == null)
            return;

        Intent intent = new Intent(activity,MapAroundShow.class);
        intent.putExtra("type",item.getCode());
        intent.putExtra("type_name",item.getName());
        Utils.startIntentWithAnim(activity, intent, 1 );
        // finish runs after the start request, so going back from MapAroundShow does not return to
        // this screen.
        activity.finish();
    }
}
