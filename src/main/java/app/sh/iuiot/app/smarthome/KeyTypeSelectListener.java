/*
 * Saves the tapped choice index as currentPropertyType, which KeyTypeConfirmListener applies to
 * the key on confirm.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class KeyTypeSelectListener implements DialogInterface.OnClickListener {
	final RCCustomActivity2 activity;
	KeyTypeSelectListener(RCCustomActivity2 activity) {
		this.activity = activity;
	}

		public void onClick(DialogInterface dialog, int which) {
			activity.currentPropertyType = (byte) which;
		}
	}
