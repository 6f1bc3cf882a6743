/*
 * On a negative connect result it reports -201 with 1. In live mode this goes through
 * onConnectFail, otherwise through onStatus. sendLoginRequest runs only after a successful
 * connect.
 */
package com.evbedor.network;

/**
 * Connects the video engine off the calling thread, then continues the handshake with
 * sendLoginRequest(true).
 */
class IpcConnectThread extends Thread {
    final DeviceConnection2 connection;

    IpcConnectThread(DeviceConnection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            if(this.connection.videoEngine.connect(this.connection.hostAddress, this.connection.remotePort) < 0) {
                if(this.connection.isLiveMode()) {
                    this.connection.onConnectFail(-201, 1, null, null, false);
                }
                else {
                    this.connection.onStatus(-201, 1, null, null);
                }
                return;
            }

            this.connection.sendLoginRequest(true);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
