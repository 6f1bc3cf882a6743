/*
 * Calls warnIfUnsaved on the DVD remote activity first, then closes the edit menu.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener {
	final RCDVDActivity activity;
	RefreshClickListener(RCDVDActivity activity) {
		this.activity = activity;
	}

		public void onClick(View v) {
			activity.warnIfUnsaved();
			activity.dismissEditMenu();
		}
	}
