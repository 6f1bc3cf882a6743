package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class RoomSpinnerListener implements AdapterView.OnItemSelectedListener {
	final RoomActivity activity;
	private final RoomActivity.RoomIconAdapter adapter;

	RoomSpinnerListener(RoomActivity roomactivity, RoomActivity.RoomIconAdapter roomicon1) {
		activity = roomactivity;
		adapter = roomicon1;
	}

	/**
	 * Keeps the chosen icon name and the highlighted index in step. The adapter's items must be
	 * strings.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
		activity.selectedIcon = (String) adapter.getItem(i);
		adapter.setSelectedIndex(i);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}
