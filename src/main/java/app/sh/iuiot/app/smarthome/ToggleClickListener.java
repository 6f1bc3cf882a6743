/*
 * On any click, saves the current route through saveRoute(0, currPos, true, false), without
 * checking which view was clicked.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final SwitchDetails switchDetails;

	ToggleClickListener(SwitchDetails switchDetails) {
		this.switchDetails = switchDetails;
	}

	@Override
	public void onClick(View v) {
		switchDetails.saveRoute(0, switchDetails.currPos, true, false);
	}
}
