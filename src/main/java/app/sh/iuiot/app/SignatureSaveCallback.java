/*
 * Runs when the success dialog is confirmed. It stores the intent in the application under the
 * signature activity's class name, starts UserCenterActivity with request code 2, and finishes the
 * signature screen.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class SignatureSaveCallback implements ResultCallback{
	final SignatureHandler handler;
	private final ZZGXApplication application;
	private final Intent intent;
	SignatureSaveCallback(SignatureHandler handler, ZZGXApplication application, Intent intent){
		this.handler = handler;
		this.application = application;
		this.intent = intent;
	}
	@Override
	public void onResult(Object result) {
		// The key is UserCenterSignatureActivity's class name, so any reader must look it up with
		// that same key.
		application.putIntent(UserCenterSignatureActivity.class.getName(), intent);
		Utils.startActivityForResult(handler.activity, UserCenterActivity.class, 2);
		handler.activity.finish();
	}

}
