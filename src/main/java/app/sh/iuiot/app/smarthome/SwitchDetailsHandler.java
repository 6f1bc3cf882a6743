/*
 * Handles SwitchDetails messages. For 100 it calls refreshScrollView.m() and dismisses loading. On
 * success it reruns onCreateHook only for the route on screen; on failure it toasts. For 101 it
 * toasts failures for the route on screen only.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;

class SwitchDetailsHandler extends Handler {
	final SwitchDetails switchDetails;

	SwitchDetailsHandler(SwitchDetails switchDetails) {
		this.switchDetails = switchDetails;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			switchDetails.refreshScrollView.m();
			switchDetails.dismissLoading();
			if (msg.arg1 == 1) {
				// Results for other routes are stored but do not redraw the screen.
				if (switchDetails.currPos == msg.arg2) {
					switchDetails.onCreateHook();
				}
			} else {
				switchDetails.showToast((String) msg.obj);
			}
			break;
		case 101:
			if (msg.arg1 != 1 && msg.arg2 == switchDetails.currPos) {
				switchDetails.showToast((String) msg.obj);
			}
			break;
		}
	}
}
