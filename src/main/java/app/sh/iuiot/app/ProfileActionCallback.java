/*
 * Handles a confirmation result for one ProfilesAction: Boolean true deletes it through the
 * activity's actionLoader, false does nothing, and a null result cannot be unboxed.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ProfileActionCallback implements ResultCallback {

	final ActionSetActivity activity;
	private final ProfilesAction action;

	ProfileActionCallback(ActionSetActivity activity, ProfilesAction pa) {
		this.activity = activity;
		action = pa;
	}

	@Override
	public void onResult(Object result) {
		if ((Boolean) result) {
			activity.actionLoader.deleteAction(action);
		}
	}
}
