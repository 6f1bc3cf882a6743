/*
 * Sends one control command on its own thread. It fetches the current protocol from
 * ProtocolFactory if none is set yet. It then has the protocol send the payload with the command
 * code, passing the connection's SocketCallback, whose onBytes writes length-prefixed packets to
 * the device socket.
 */
package com.evbedor.network;

import app.sh.iuiot.control.smarthome.ProtocolFactory;

class CommandSender extends Thread {
	private final char command;
	private final byte[] payload;
	final DeviceConnection connection;
	
	CommandSender(DeviceConnection connection, char command, byte[] data) {
		this.connection = connection;
		this.command = command;
		this.payload = data;
	}

	@Override
	public void run() {
		if (this.connection.deviceSocket != null) {
			if (connection.protocol == null) {
				new ProtocolFactory();
				connection.protocol = ProtocolFactory.getCurrentProtocol();
			}
			System.out.println("===send_control_command==cmd==" + Integer.toHexString(command));
			// The device socket may have been cleared since the check above, so the send is
			// skipped once isDisconnected is true.
			if (this.connection.isDisconnected()) return;
			this.connection.protocol.sendBytes(payload, command, this.connection.socketCallback);
		}
	}
}
