/*
 * Leaves the foreground and removes its notification, releases the smart-home client and router
 * manager, then asks the application to start the main service again. Only the smart-home client
 * reference is cleared.
 */
package app.sh.iuiot.control;

import app.sh.iuiot.utils.Log;

class StopServiceThread extends Thread {
    final MainService service;

    StopServiceThread(MainService service) {
        this.service = service;
    }

    public void run() {
        service.stopForeground(true);
        if (service.smarthomeClient != null) {
            service.smarthomeClient.release();
        }
        service.smarthomeClient = null;
        if (service.routerManager != null) {
            Log.println("======init==release=====");
            service.routerManager.release();
        }

        ZZGXApplication app = (ZZGXApplication) service.getApplication();
        if (app != null) {
            app.startMainService();
        }
    }
}
