/*
 * Handles a long press on one action row by opening the owning activity's action menu for the
 * action it was built with. It returns true, so the press is consumed and no click follows.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionLongClickListener4 implements View.OnLongClickListener {
	final ActionSetActivity.ActionAdapter owner;
	private final ProfilesAction action;
	
	ActionLongClickListener4(ActionSetActivity.ActionAdapter owner, ProfilesAction action){
		this.owner = owner;
		this.action = action;
	}

	@Override
	public boolean onLongClick(View v) {
		owner.activity.showActionMenu(action);
		return true;
	}

}
