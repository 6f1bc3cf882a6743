package com.evbedor.network;

/**
 * Connects the control engine to hostAddress on localPort, not remotePort.
 */
class SocketConnectThread extends Thread {
    final DeviceConnection2 connection;

    SocketConnectThread(DeviceConnection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void run() {
        if(this.connection.controlEngine.connect(this.connection.hostAddress, this.connection.localPort) < 0) {
            this.connection.onConnectFail(DeviceConnection2.ERROR_CONTROL_OPEN, 2, null, null, false);
            return;
        }

        // Live mode treats the control socket as ready at once, reports 102 on channel 2 and
        // clears connectFailTimes. Other modes continue with sendLoginRequest(false).
        if(this.connection.isLiveMode()) {
            this.connection.controlReady = true;
            this.connection.onStatus(DeviceConnection2.EVENT_CONTROL_OK, 2, null, null);
            this.connection.connectFailTimes = 0;
            return;
        }

        this.connection.sendLoginRequest(false);
    }
}
