/*
 * Stores the index of the tapped choice as currClickType; DvdTypeConfirmListener later applies it
 * to the key.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class DvdTypeSelectListener implements DialogInterface.OnClickListener {
	final RCDVDActivity activity;
	DvdTypeSelectListener(RCDVDActivity activity) {
		this.activity = activity;
	}

		public void onClick(DialogInterface dialogInterface, int i) {
			activity.currClickType = (byte) i;
		}
	}
