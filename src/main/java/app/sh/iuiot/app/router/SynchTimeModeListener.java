/*
 * Time zone choice. It records the picked index in timezoneIndex, shows the timezoneNames entry at
 * that index in timezoneText, and closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class SynchTimeModeListener implements DialogInterface.OnClickListener {
	final RouterManageSynchTime activity;

	SynchTimeModeListener(RouterManageSynchTime activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.timezoneIndex = which;
		activity.timezoneText.setText(activity.timezoneNames[which]);
		dialog.dismiss();
	}
}
