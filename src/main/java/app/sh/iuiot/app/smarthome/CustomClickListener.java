/*
 * Closes the activity's operation popup on a click, whichever view was tapped.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class CustomClickListener implements android.view.View.OnClickListener {
	final RCCustomActivity2 activity;
	@Override
	public void onClick(View v) {

		activity.dismissOperationPopup();
	}

	CustomClickListener(RCCustomActivity2 activity) {
		this.activity = activity;
	}
}
