/*
 * Long-click listener tied to one ProfilesAction row of ActionSetActivity's adapter; it opens that
 * activity's action menu for the row.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ProfileLongClickListener implements View.OnLongClickListener {
	
	final ActionSetActivity.ActionAdapter adapter;
	private final ProfilesAction action;

	ProfileLongClickListener(ActionSetActivity.ActionAdapter actionadapter, ProfilesAction profilesaction) {
		this.adapter = actionadapter;
		this.action = profilesaction;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true below marks the long press as handled, so the view does not also deliver
		// a normal click.
		adapter.activity.showActionMenu(action);
		// 覆盖点击事件
		return true;
	}
}
