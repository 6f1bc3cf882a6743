/*
 * Tracks the icon picked in the room dialog's spinner: the chosen item becomes the activity's
 * selectedIcon, which RoomNameSaveListener sends on save, and the adapter is given the selected
 * index and redrawn.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class RoomSpinnerListener implements AdapterView.OnItemSelectedListener {
	final RoomActivity activity;
	private final RoomActivity.RoomIconAdapter adapter;

	RoomSpinnerListener(RoomActivity activity, RoomActivity.RoomIconAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIcon = (String) adapter.getItem(position);
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
