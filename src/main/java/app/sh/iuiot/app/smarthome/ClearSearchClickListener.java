/*
 * On click, sets the activity's search field to an empty string.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final DeviceModelActivity activity;

	ClearSearchClickListener(DeviceModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchText.setText("");
	}
}
