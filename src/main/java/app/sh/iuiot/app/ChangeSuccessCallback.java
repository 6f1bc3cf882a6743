/*
 * Runs when the profile-change success dialog answers. It stores the result Intent in the
 * application under UserCenterChangeActivity's class name, starts UserCenterActivity with request
 * code 2, then finishes the change screen.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class ChangeSuccessCallback implements ResultCallback {
	private final ZZGXApplication application;
	final ChangeInfoHandler handler;
	private final Intent intent;

	ChangeSuccessCallback(ChangeInfoHandler handler, ZZGXApplication application,
			Intent intent) {
		this.handler = handler;
		this.application = application;
		this.intent = intent;
	}

	@Override
	public void onResult(Object obj) {
		application.putIntent(
				UserCenterChangeActivity.class
						.getName(), intent);
		Utils.startActivityForResult(handler.activity,
				UserCenterActivity.class,
				2);
		handler.activity.finish();
	}

}
