/*
 * Timer task that reports the device as failed through onDeviceStatus(false) when the connect
 * timeout expires.
 */
package com.evbedor.network;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {
	final DeviceConnection connection;

	ConnectTimeoutTask(DeviceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		connection.callback.onDeviceStatus(false);
	}
}
