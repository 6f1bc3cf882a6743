/*
 * Timer task that sets the activity's lockReady flag to true when it runs, on the Timer's own
 * thread rather than the UI thread.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class ReadyFlagTask extends TimerTask {
    final DeviceListActivity activity;

    ReadyFlagTask(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.lockReady = true;
    }
}
