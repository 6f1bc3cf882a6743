/*
 * Closes the DVD operation menu on a click, whichever view was tapped.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class PanelClickListener implements android.view.View.OnClickListener {
	final RCDVDActivity activity;
	PanelClickListener(RCDVDActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dismissOperationMenu();
	}
}
