/*
 * Tapping a list row makes that device the activity's editedDevice and leaves the list through
 * onBack.
 */
package app.sh.iuiot.app.playback;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final HCListActivity activity;

	ItemClickListener(HCListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// skip the list header
		position -= 1;
		// Row 1 maps to devices index 0. The upper bound is checked against the adapter's count
		// rather than the size of the devices list.
		if (position < activity.adapter.getCount()) {
			HCDevice device = activity.devices.get(position);
			if (device != null) {
				activity.editedDevice = device;
				activity.editedDevice.toString();
				activity.onBack();
			}
		}
	}
}
