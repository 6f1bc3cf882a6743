/*
 * When the result is Boolean true, marks IPCVideoView2 busy with a message, starts its timeout
 * timer and sends an IPCParcel built from one fixed command character; false does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.custom.ResultCallback;

class RebootCallback implements ResultCallback {
	final IPCVideoView2 view;
	
	RebootCallback(final IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void onResult(Object result) {
		if (((Boolean) result).booleanValue()) {
			this.view.isBusy = true;
			this.view.busyMessage = "\u6b63\u5728\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5";
			this.view.startTimeoutTimer();
			IPCParcel parcel = new IPCParcel(
					'\u3022');
			this.view.sendParcel(parcel);
		}
	}
}
