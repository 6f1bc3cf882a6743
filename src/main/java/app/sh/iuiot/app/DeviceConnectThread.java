package app.sh.iuiot.app;

/**
 * Closes tcpClient's server socket off the handler thread. Assumes tcpClient is non-null.
 */
class DeviceConnectThread extends Thread {
	final app.sh.iuiot.app.IPCMessageHandler handler;

	DeviceConnectThread(app.sh.iuiot.app.IPCMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		this.handler.view.tcpClient.closeServerSocket();
	}
}
