/*
 * Sync server choice. It records the picked index in ntpIndex, shows the ntpNames entry at that
 * index in ntpText, and dismisses the list dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class SynchTimeIntervalListener implements DialogInterface.OnClickListener {
	final RouterManageSynchTime activity;

	SynchTimeIntervalListener(RouterManageSynchTime activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.ntpIndex = which;
		activity.ntpText.setText(activity.ntpNames.get(which));
		dialog.dismiss();
	}
}
