/*
 * Switch listener for allowing authorization. While a request is busy it flips the switch back.
 * Otherwise it marks busy, makes the toggle row unclickable until handler message 104, and sends
 * the new value.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.custom.ClickListener;

class ToggleClickListener implements ClickListener {
	
	final UserCenterActivity activity;
	
	ToggleClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(boolean isOn) {

		if (activity.busy) {
			activity.grantedToggle.setChecked(!isOn);
			return;
		}
		activity.busy = true;
		activity.findViewById(R.id.granted_toggle_view).setClickable(false);

		activity.setCanBeAuth(isOn);

	}

	/**
	 * The two-argument callback has an empty body; only the single-argument one acts.
	 */
	@Override
	public void onClick(boolean isOn, int id) {
	}
}
