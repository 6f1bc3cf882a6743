/*
 * Runs on the connection's timer once per heartbeat interval. The first run, while
 * heartbeatEnabled is still true from startHeartbeat, only sends the heartbeat command. Each later
 * run first checks that SocketCallback marked a reply since the last send. If none arrived, it
 * stops the heartbeat and posts MSG_HEARTBEAT_TIMEOUT instead of sending.
 */
package com.evbedor.network;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
	final DeviceConnection connection;

	HeartbeatTask(DeviceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		System.out.println("=====receive_hearbeat_flag====0000==" + this.connection.heartbeatReceived);
		
		if (!connection.heartbeatEnabled)
		{
			synchronized (this.connection.heartbeatTimer) {
				if (!this.connection.heartbeatReceived) {
					this.connection.stopHeartbeat();

					System.out.println("没有收到心跳包的响应");
					if (this.connection.handler == null) return;
					
					this.connection.handler.sendEmptyMessage(DeviceConnection.MSG_HEARTBEAT_TIMEOUT);
					return;
				}
			}
			
			synchronized (this.connection.heartbeatTimer) {
				this.connection.heartbeatReceived = false;
			}
			
			System.out.println("=====receive_hearbeat_flag====0000==" + this.connection.heartbeatReceived);
        }

		this.connection.heartbeatEnabled = false;
		this.connection.sendControlCommand((char) 0x1111, new byte[0]);
	}
}
