/*
 * Timer task that asks the device list activity to search for devices again on each run, on the
 * Timer's own thread rather than the UI thread.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class DeviceListTimerTask extends TimerTask {
    final APPDeviceListActivity activity;

    DeviceListTimerTask(APPDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchDevices();
    }
}
