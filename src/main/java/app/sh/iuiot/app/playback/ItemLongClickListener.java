/*
 * Long-pressing a list row opens the operation menu for that device.
 */
package app.sh.iuiot.app.playback;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final HCListActivity activity;

	ItemLongClickListener(HCListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// skip the list header
		position -= 1;
		// The same header offset applies as for a tap, so row 1 maps to devices index 0.
		if (position < activity.adapter.getCount()) {
			HCDevice device = activity.devices.get(position);
			if (device != null) {
				activity.showOperationMenu(device);
			}
		}
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
