/*
 * Sends one parcel over the view's IPC connection from its own thread, and does nothing if the
 * control connection is not up when it runs.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.IPCParcel;

class ParcelSendThread extends Thread {
	final app.sh.iuiot.app.IPCVideoView2 view;
	private final IPCParcel parcel;

	ParcelSendThread(IPCVideoView2 view, IPCParcel parcel) {
		this.view = view;
		this.parcel = parcel;
	}

	@Override
	public void run() {
		if (this.view.isControlConnected()) {
			this.view.ipcConnection.sendParcel(this.parcel);
		}
	}
}
