/*
 * Switch listener for one profile action: the one-argument click writes the state into the action,
 * 0 when checked and 1 when not; the two-argument form changes nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ApplianceSwitchListener implements ClickListener{
		final ApplianceFragment.AppliancemodeAdapter owner;
	private final ProfilesAction mode;
	ApplianceSwitchListener(ApplianceFragment.AppliancemodeAdapter owner,final ProfilesAction mode) {
		this.owner=owner;
		this.mode=mode;
	}

	@Override
	public void onClick(boolean isChecked,int superId) {
		
	}

	@Override
	public void onClick(boolean isChecked) {
		mode.setStatus(isChecked?0:1);
	}
}
