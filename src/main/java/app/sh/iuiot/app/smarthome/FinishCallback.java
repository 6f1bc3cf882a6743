package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class FinishCallback implements ResultCallback {
	final RCAirConActivity2 activity;

	FinishCallback(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		// result must be a non-null Boolean. Only confirmation opens backAct with request code 1
		// and closes this screen.
		boolean ok = (Boolean) result;
		if (ok) {
			Utils.startActivityForResult(activity, activity.backAct, 1);
			activity.finish();
		}
	}
}
