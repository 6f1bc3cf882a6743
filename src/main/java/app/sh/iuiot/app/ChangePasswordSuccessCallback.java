/*
 * Success-dialog callback that leaves the change-password screen by calling onBack on the
 * handler's activity.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ChangePasswordSuccessCallback implements ResultCallback {
	final ChangePasswordHandler handler;

	ChangePasswordSuccessCallback(
			ChangePasswordHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(Object obj) {
		handler.activity.onBack();
	}

}
