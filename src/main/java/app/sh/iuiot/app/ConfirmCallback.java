/*
 * After the add-success dialog is confirmed, starts the activity named by backClass with request
 * code 2 and closes SelectMechanical.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class ConfirmCallback implements ResultCallback {
	final MessageHandler handler;

	ConfirmCallback(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(Object message) {
		Utils.startActivityForResult(handler.activity, handler.activity.backClass, 2);
		handler.activity.finish();
	}
}
