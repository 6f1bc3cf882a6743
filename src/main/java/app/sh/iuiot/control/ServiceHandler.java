/*
 * Routes every message to the service's dispatchMessage, on the Looper of the thread that created
 * the handler.
 */
package app.sh.iuiot.control;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
    final MainService service;

    ServiceHandler(MainService mainService) {
        this.service = mainService;
    }

    @Override
    public void handleMessage(Message msg) {
        service.dispatchMessage(msg);
    }
}
