/*
 * When the result is true, marks the view busy with an upgrade message, starts its timeout timer
 * and sends a parcel with a fixed command code; a false result does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.custom.ResultCallback;

class UpgradeCallback implements ResultCallback {
	final app.sh.iuiot.app.IPCVideoView2 view;

	UpgradeCallback(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void onResult(Object result) {
		// result must be a Boolean, and a null value would throw when it is unboxed in the if.
		Boolean upgrading = (Boolean) result;
		if (upgrading) {
			this.view.isBusy = true;
			this.view.busyMessage = "正在升级中，请稍候再试";
			this.view.startTimeoutTimer();
			IPCParcel parcel = new IPCParcel('\u3024');
			this.view.sendParcel(parcel);
		}

	}
}
