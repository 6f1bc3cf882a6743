/*
 * On click, calls the activity's onBack(), whichever view was clicked.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
	final DeviceModelActivity activity;

	SearchButtonClickListener(DeviceModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBack();
	}
}
