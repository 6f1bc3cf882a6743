/*
 * Runs the device model search on finger-down. It hides the keyboard, then either filters
 * activity.devices into a new list or restores the full list. It then refreshes the adapter, shows
 * group 0's name and resets selectedIndex.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.smarthome.model.table.DeviceModel;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

class SearchTouchListener implements View.OnTouchListener {
	final DeviceModelActivity activity;

	SearchTouchListener(DeviceModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideSoftInput(activity, activity.searchText);
			String text = activity.searchText.getText().toString().trim();
			// Matching is a case-insensitive substring test on the Chinese and English brand names and the model number.
			// A blank query restores the full list.
			if (text.length() != 0) {
				// A fresh list is built, so filtering never changes activity.devices.
				ArrayList<DeviceModel> searchResult = new ArrayList<DeviceModel>();
				// The query is lower-cased once; each field is lower-cased per comparison.
				// Example: "GR" matches a model number "gr-35".
				text = text.toLowerCase();
				DeviceModel dm;
				int size = activity.devices.size();
				for (int i = 0; i < size; i++) {
					dm = activity.devices.get(i);
					// getCnName, getEnName and getModelNo must not return null.
					if (dm.getCnName().toLowerCase().contains(text)
							|| dm.getEnName().toLowerCase().contains(text)
							|| dm.getModelNo().toLowerCase().contains(text)) {
						searchResult.add(dm);
					}
				}
				activity.adapter.setData(searchResult);
				activity.adapter.notifyDataSetChanged();
				activity.showGroupName(0);
			} else {
				activity.adapter.setData(activity.devices);
				activity.adapter.notifyDataSetChanged();
				activity.showGroupName(0);
			}
			// -1 never equals a clamped scroll index, so the next onScroll redraws the pinned
			// header.
			activity.selectedIndex = -1;
		}
		// Returning false leaves the touch for the view's own handling.
		return false;
	}
}
