/*
 * Once the add-success dialog is confirmed, starts backClass with request code 2 and finishes the
 * adding activity.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class AddSuccessCallback2 implements ResultCallback {
	final ActivityHandler2 handler;

	AddSuccessCallback2(final ActivityHandler2 handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(Object params) {
		Utils.startActivityForResult(handler.activity, handler.activity.backClass, 2);
		handler.activity.finish();
	}
}
