/*
 * Runs when the phone-change success dialog answers. It stores the result Intent in the
 * application under UserCenterPhoneNumber's class name, starts UserCenterActivity with request
 * code 2, and finishes the phone screen.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class PhoneSuccessCallback implements ResultCallback {
	final UserCenterPhoneNumber activity;
	private final ZZGXApplication application;
	private final Intent intent;

	PhoneSuccessCallback(UserCenterPhoneNumber activity, ZZGXApplication application,
			Intent i) {
		this.activity = activity;
		this.application = application;
		intent = i;
	}

	@Override
	public void onResult(Object obj) {
		application.putIntent(
				UserCenterPhoneNumber.class.getName(), intent);
		Utils.startActivityForResult(activity,
				UserCenterActivity.class,
				2);
		activity.finish();
	}

}
