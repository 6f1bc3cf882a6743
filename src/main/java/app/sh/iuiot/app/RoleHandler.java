/*
 * Handles messages posted to the role screen: message 100 hides the loading indicator and toasts
 * the text in obj for any status in arg1; other codes are ignored.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class RoleHandler extends Handler {
	final RoleActivity activity;

	RoleHandler(RoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 100:
			activity.dismissLoading();
			String msg;
			if (message.arg1 == 1)
				msg = (String) message.obj;
			else
				msg = (String) message.obj;
			activity.showToast(msg);
			break;
		}
	}

}
