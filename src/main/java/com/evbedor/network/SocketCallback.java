/*
 * Bridges the protocol layer and DeviceConnection. onData takes parsed objects, notes heartbeat
 * replies and reposts the data to the connection's handler. onBytes wraps outgoing bytes in a
 * 4-byte length frame and writes them to the device socket. Both return early when isDisconnected
 * is true.
 */
package com.evbedor.network;

import android.os.Message;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.ResponseListener;

class SocketCallback implements ResponseListener {

	final DeviceConnection connection;

	SocketCallback(DeviceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onStatus(int code, int status) {
	}

	@Override
	public void onData(Object data) {
		if (this.connection.isDisconnected()) return;

		try {
			System.out.println("===========onDataFromSocket====");
			if (data != null) {  //收到心跳包
				try {
					BaseParcel parcel = (BaseParcel)data;
					// 4370 equals 0x1111, the command HeartbeatTask sends, so a parcel of that
					// type sets the flag HeartbeatTask checks on its next run; any other object,
					// or a failed cast, only skips this step.
					if ((parcel != null) && (parcel.getCmdType() == 4370)) {
						synchronized (this.connection.heartbeatTimer) {
							System.out.println("=====receive_hearbeat_flag====5555==" + this.connection.heartbeatReceived);
							this.connection.heartbeatReceived = true;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Posting to the handler makes the MessageCallback run on the handler's thread instead
			// of this one.
			if ((connection.responseListener != null) && (!connection.isDisconnected()) && (connection.handler != null)) {
				Message message = connection.handler.obtainMessage();
				message.what = DeviceConnection.MSG_READ_DATA;
				message.obj = data;

				if ((connection.handler != null) && (!connection.isDisconnected()))
					this.connection.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	//发数据
	@Override
	public void onBytes(byte[] bytes) {
		if ((connection.deviceSocket == null) || connection.isDisconnected()) {
			return;
		}
		// The length field counts itself: a 6-byte payload gives a 10-byte packet whose first 4
		// bytes encode 10.
		int packetLength = 0 + 4 + bytes.length;
		byte[] packet = new byte[packetLength];
		byte[] header = Tool.intToBytes(4 + bytes.length);

		System.out.println("send data head===" + (4 + bytes.length));
		for (int j = 0; j < 4; j++) {
			System.out.print(Integer.toHexString(header[j] & 0xFF) + " ");
		}
		System.out.println("");

		if (connection.isDisconnected()) return;
		System.arraycopy(Tool.intToBytes(4 + bytes.length), 0, packet, 0, 4);
		System.arraycopy(bytes, 0, packet, 4, bytes.length);
		if (connection.isDisconnected()) return;
		connection.deviceSocket.send(packet, packetLength);
	}
}
