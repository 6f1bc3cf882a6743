/*
 * On confirm, applies the type picked in the dialog to the key and resets the pick to 0. It then
 * sends a rename request carrying the key and sets its property type's state to 2.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Key;

class DvdTypeConfirmListener implements DialogInterface.OnClickListener {
	final RCDVDActivity activity;
	private final Key key;
	DvdTypeConfirmListener(RCDVDActivity activity, Key key) {
		this.activity = activity;
		this.key = key;
	}

		public void onClick(DialogInterface dialogInterface, int i) {
			key.setType(activity.currClickType);
			activity.currClickType = 0;
			activity.rcController.requestRenameKey(key, new DvdTypeResultCallback(this));
			activity.rcController.setKeyState(key.getPropertyType(), (byte) 2);
		}
	}
