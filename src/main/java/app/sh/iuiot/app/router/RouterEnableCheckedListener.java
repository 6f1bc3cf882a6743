/*
 * Auto time-sync switch. It sends the new setting through sendAutoSyncSetting, then stores it in
 * routerDb via setAutoSynchronizedTime.
 */
package app.sh.iuiot.app.router;

import android.widget.CompoundButton;

class RouterEnableCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final RouterManagerActivity activity;

	RouterEnableCheckedListener(RouterManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.sendAutoSyncSetting(isChecked);
		activity.routerDb.setAutoSynchronizedTime(isChecked);
	}
}
