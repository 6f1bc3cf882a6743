/*
 * Runs on the Looper of the thread that created the DeviceConnection and turns posted message
 * codes into MessageCallback calls: received data goes to onMessage, and connect errors pass arg1
 * to onError.
 */
package com.evbedor.network;

import android.os.Handler;
import android.os.Message;

class ConnectionHandler extends Handler {
	final DeviceConnection connection;

	ConnectionHandler(DeviceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)
		{
		case DeviceConnection.MSG_READ_DATA:
			System.out.println("========RESPONSE_READ_DATA===onDataFromSocket====");
			if (this.connection.responseListener != null) {
				this.connection.responseListener.onMessage(msg.obj);
			}
			break;
			
		case DeviceConnection.MSG_CONNECT_ERROR:
			if (this.connection.responseListener != null) {
				System.out.println("===connect_error====type=222222==" + msg.arg1);
				this.connection.responseListener.onError(msg.arg1);
			}
			break;
			
		// Posted by HeartbeatTask when no reply arrived within an interval; the listener gets
		// -300, and the device link is rebuilt even when no listener is set.
		case DeviceConnection.MSG_HEARTBEAT_TIMEOUT:
			if (this.connection.responseListener != null) {
				this.connection.responseListener.onError(-300);
			}
			
			System.out.println("====RESPONSE_HEARBEAT============");
			this.connection.connectDevice();
			break;
			
		default:
			break;
		}
	}
}
