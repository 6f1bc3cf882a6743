/*
 * Turns connectivity changes into background threads. On connect it always notifies listeners and
 * may reconnect the smart-home socket; on loss it starts the lost-network handling.
 */
package app.sh.iuiot.control;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;

class NetworkStateListener implements NetUtils.NetworkCallback {
    final MainService service;

    NetworkStateListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        if (connected) {
            Log.println("===网络名称======状态===可用");
            new NotifyKeysThread(this).start();

            Log.println("==============wifi======connected====");
            // Reconnects when a connection was requested outside the login page, or when the
            // client has started but its socket is down.
            if ((service.connectRequested && ! service.loginPage)
                    || (service.smarthomeClient != null
                    && service.smarthomeClient.isStarted()
                    && ! service.smarthomeClient.isConnected())) {
                Log.println("==============wifi======connected==22222==");
                new WifiReconnectThread(this).start();
            }
        } else {
            Log.println("===网络名称=======状态===不可用");
            new NetworkLostThread(this).start();
        }
    }
}
