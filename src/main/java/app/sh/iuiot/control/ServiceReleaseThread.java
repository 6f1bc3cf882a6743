/*
 * Tears down the smart-home client and releases the router manager, calls loadGatewayIp, and
 * resets state to 0 before asking the handler to reconnect. The reconnect message is therefore
 * handled with state already 0.
 */
package app.sh.iuiot.control;

import app.sh.iuiot.utils.Log;

class ServiceReleaseThread extends Thread {
    final MainService service;

    ServiceReleaseThread(MainService service) {
        this.service = service;
    }

    public void run() {
        if (service.smarthomeClient != null) {
            service.smarthomeClient.release();
        }
        service.smarthomeClient = null;
        if (service.routerManager != null) {
            Log.println("======init==release=====");
            service.routerManager.release();
        }

        service.loadGatewayIp();
        MainService.state = 0;

        if (service.handler != null) {
            service.handler.sendEmptyMessage(service.MSG_RECONNECT_SMARTHOME);
        }
    }
}
