/*
 * Sends one IPCParcel over view.ipcConnection off the caller's thread, and drops it when the IPC
 * login check fails at run time.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.IPCParcel;

class SendParcelThread extends Thread {
	private final IPCParcel parcel;
	final IPCVideoView3 view;
	
	SendParcelThread(final IPCVideoView3 view, IPCParcel parcel) {
		this.view = view;
		this.parcel = parcel;
	}

	@Override
	public void run() {
		if (this.view.isIpcLoggedIn())
			this.view.ipcConnection.sendParcel(this.parcel);
	}
}
