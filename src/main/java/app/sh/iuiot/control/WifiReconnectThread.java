/*
 * Reopens the smart-home socket on its own thread after connectivity returns. When a client
 * exists, it first clears the client's stopped flag and marks it as reconnecting.
 */
package app.sh.iuiot.control;

import app.sh.iuiot.utils.Log;

class WifiReconnectThread extends Thread {
    final NetworkStateListener owner;

    WifiReconnectThread(NetworkStateListener owner) {
        this.owner = owner;
    }

    public void run() {
        Log.println("==============wifi======connected==33333==");
        try {
            if (owner.service.smarthomeClient != null) {
                owner.service.smarthomeClient.setStopped(false);
                owner.service.smarthomeClient.setReconnecting(true);
            }
            
            Log.println("==============wifi======connected==44444==");
            // Called even when there is no client; any failure is printed and dropped.
            owner.service.beginSmarthomeSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
