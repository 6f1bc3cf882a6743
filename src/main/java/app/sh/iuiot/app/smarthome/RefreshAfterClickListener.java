/*
 * Closes the edit menu first, then calls warnIfUnsaved on the DVD remote activity.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RefreshAfterClickListener implements android.view.View.OnClickListener {
	final RCDVDActivity activity;
	RefreshAfterClickListener(RCDVDActivity activity) {
		this.activity = activity;
	}

		public void onClick(View view) {
			activity.dismissEditMenu();
			activity.warnIfUnsaved();
		}
	}
