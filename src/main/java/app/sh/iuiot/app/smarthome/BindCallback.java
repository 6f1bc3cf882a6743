/*
 * When the dialog shown after a successful bind returns, this callback opens the activity's remote
 * controller screen; it ignores the result value.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class BindCallback implements ResultCallback {
	final BindResponseHandler handler;

	BindCallback(BindResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(Object result) {
		handler.activity.openRemoteController();
	}
}
