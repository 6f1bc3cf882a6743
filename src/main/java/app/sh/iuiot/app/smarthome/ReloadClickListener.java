/*
 * Does nothing on a click except close the DVD remote's edit menu.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class ReloadClickListener implements android.view.View.OnClickListener {
	final RCDVDActivity activity;
	ReloadClickListener(RCDVDActivity activity) {
		this.activity = activity;
	}

		public void onClick(View view) {
			activity.dismissEditMenu();
		}
	}
