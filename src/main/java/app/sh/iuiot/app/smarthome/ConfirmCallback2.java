/*
 * On a confirming result, sets the activity's editing and learning flags, clears its edit state
 * and starts learning a key.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class ConfirmCallback2 implements ResultCallback {
	final RCAirConActivity2 activity;

	ConfirmCallback2(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		// result must be a non-null Boolean, or the cast and unboxing throw.
		boolean ok = (Boolean) result;
		if (ok) {
			activity.is_editing = true;
			activity.is_learning = true;
			activity.clearEditState();
			activity.learnKey();
		}
	}
}
