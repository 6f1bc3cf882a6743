/*
 * Forwards each result from the ResultCallback interface straight to the activity's onDataChanged,
 * passing the object unchanged.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ActionSetCallback implements ResultCallback {
	final app.sh.iuiot.app.ActionSetActivity activity;

	ActionSetCallback(ActionSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		this.activity.onDataChanged(result);
	}
}
