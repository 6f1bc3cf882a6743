/*
 * Starts the smart-home client off the caller's thread, clearing its stopped flag first;
 * smarthomeClient must be non-null when this runs, since it is used without a check.
 */
package app.sh.iuiot.control;

import android.content.Context;
import android.content.Intent;

class ServiceStartThread extends Thread {
    final MainService service;
    private final Intent intent;
    private final Context context;

    ServiceStartThread(MainService service, Context context, Intent intent) {
        this.service = service;
        this.context = context;
        this.intent = intent;
    }

    public void run() {
        service.smarthomeClient.setStopped(false);
        service.smarthomeClient.start(context, intent);
    }
}
