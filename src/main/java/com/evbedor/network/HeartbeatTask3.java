/*
 * Timer task that sends one heartbeat per run and counts it in heartbeatCount, which
 * ConnectionDataListener resets to 0 when a reply arrives. Once the count passes 3 it stops the
 * heartbeat and posts message 115, which MessageHandler2 turns into stopControl and a -101 status.
 */
package com.evbedor.network;

import java.util.TimerTask;

class HeartbeatTask3 extends TimerTask {
    final DeviceConnection2 connection;

    HeartbeatTask3(DeviceConnection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void run() {
        synchronized(this.connection.lock) {
            // Too many heartbeats without a reply: treat the connection as lost
            if(this.connection.heartbeatCount > 3) {
                this.connection.stopHeartbeat();
                System.out.println("没有收到心跳包的响应");
                if(this.connection.handler == null) {
                    return;
                }

                this.connection.handler.sendEmptyMessage(115);
                return;
            }
        }

        System.out.println("=====receive_hearbeat_flag====0000=receive_hearbeat_time=" + this.connection.heartbeatCount);
        // The send runs outside the lock, and the count rises only after the send returns.
        this.connection.sendProtocolCommand('\u1111', new byte[0]);
        synchronized(this.connection.lock) {
            ++this.connection.heartbeatCount;
        }
    }
}
