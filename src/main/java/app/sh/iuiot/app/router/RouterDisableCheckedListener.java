/*
 * Firmware auto-upgrade switch. It asks the activity to confirm the new state through
 * confirmUpgrade, then saves that state to routerDb right after the call returns.
 */
package app.sh.iuiot.app.router;

import android.widget.CompoundButton;

class RouterDisableCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final RouterManagerActivity activity;

	RouterDisableCheckedListener(RouterManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.confirmUpgrade(isChecked);
		activity.routerDb.setAutoUpdateFireware(isChecked);
	}
}
