/*
 * Handler that, on message 274, copies activity.serverVersion into serverVersionText and ignores
 * other messages. VersionResponseCallback sets serverVersion before posting 274.
 */
package app.sh.iuiot.app.router;

import android.os.Handler;
import android.os.Message;

class VersionMessageHandler extends Handler {
	final RouterManagerActivity activity;

	VersionMessageHandler(RouterManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 274) {
			activity.serverVersionText.setText(activity.serverVersion);
		}
	}
}
