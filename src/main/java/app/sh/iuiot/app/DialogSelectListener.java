/*
 * Stores the tapped choice's index in activity.gender; nothing is sent until the confirm listener
 * calls uploadGender.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class DialogSelectListener implements android.content.DialogInterface.OnClickListener {
	
	final UserCenterActivity activity;
	
	DialogSelectListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.gender = which;
	}
}
