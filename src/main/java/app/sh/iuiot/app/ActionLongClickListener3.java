/*
 * Opens the activity's action menu for one profile action when its row is long-pressed. Returning
 * true marks the long press as consumed.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionLongClickListener3 implements View.OnLongClickListener{

	final ActionSetActivity.ActionAdapter owner;
	private final ProfilesAction profileAction;
	
	ActionLongClickListener3(ActionSetActivity.ActionAdapter owner, ProfilesAction profileAction) {
		this.owner = owner;
		this.profileAction = profileAction;
	}
 
	@Override
	public boolean onLongClick(View v) {
		// The activity is reached through the adapter that created this listener.
		owner.activity.showActionMenu(profileAction);
		return true;
	}
	
}
