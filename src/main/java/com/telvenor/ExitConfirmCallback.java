/*
 * On a true result, sets ExitApp.action to 1, starts ExitApp with CLEAR_TOP and finishes this
 * activity. A false result does nothing.
 */
package com.telvenor;

import android.content.Intent;

import app.sh.iuiot.ExitApp;
import app.sh.iuiot.custom.ResultCallback;

class ExitConfirmCallback implements ResultCallback {
	final LockScreenActivity activity;

	ExitConfirmCallback(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		// A null or non-Boolean result throws here.
		if (((Boolean) obj).booleanValue()) {
			Intent tmpIntent = new Intent();
			ExitApp.action = 1;
			tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			tmpIntent.setClass(activity, ExitApp.class);
			activity.startActivity(tmpIntent);
			activity.finish();
		}
	}

}
