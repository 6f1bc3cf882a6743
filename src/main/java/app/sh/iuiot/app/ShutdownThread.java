/*
 * Background teardown that disconnects the TCP client and closes its server socket, then releases
 * the control client. The control client field is set to null afterwards, so a later run skips the
 * release.
 */
package app.sh.iuiot.app;

class ShutdownThread extends Thread {
	final app.sh.iuiot.app.IPCVideoView view;

	ShutdownThread(app.sh.iuiot.app.IPCVideoView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Disconnect comes before closing the server socket.
		if (this.view.tcpClient != null) {
			this.view.tcpClient.disconnectDevice();
			this.view.tcpClient.closeServerSocket();
		}

		if (this.view.controlClient != null) {
			this.view.controlClient.release();
			this.view.controlClient = null;
		}

	}
}
