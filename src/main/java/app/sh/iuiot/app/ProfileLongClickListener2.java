/*
 * Long-click listener for an action row. It opens the action menu for the ProfilesAction bound at
 * creation and returns true, so the long press is consumed and no click follows.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ProfileLongClickListener2 implements View.OnLongClickListener {

	final ActionSetActivity.ActionAdapter adapter;
	private final ProfilesAction action;

	ProfileLongClickListener2(
			ActionSetActivity.ActionAdapter adapter,
			ProfilesAction profilesAction) {
		this.adapter = adapter;
		action = profilesAction;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.activity.showActionMenu(action);
		return true;
	}

}
