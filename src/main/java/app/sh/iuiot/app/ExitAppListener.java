/*
 * When ExitHandler's exit-success dialog reports a result, whatever it is, this launches ExitApp
 * with action 2 over a cleared stack from AppSetting (reached as owner.owner) and then finishes
 * that activity.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.ExitApp;
import app.sh.iuiot.custom.ResultCallback;

class ExitAppListener implements ResultCallback {
	
	final ExitHandler owner;
	
	ExitAppListener(ExitHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(Object result) {
		Intent i = new Intent();
		ExitApp.action = 2;
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setClass(owner.owner, ExitApp.class);
		owner.owner.startActivity(i);
		owner.owner.finish();
	}
}
