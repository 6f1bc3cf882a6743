/*
 * When the type dialog is cancelled, discards the chosen key type by setting currClickType back to
 * 0.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class DvdTypeCancelListener implements DialogInterface.OnClickListener {
	final RCDVDActivity activity;
	DvdTypeCancelListener(RCDVDActivity activity) {
		this.activity = activity;
	}

		public void onClick(DialogInterface dialogInterface, int i) {
			activity.currClickType = 0;
		}
	}
