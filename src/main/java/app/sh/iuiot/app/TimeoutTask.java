/*
 * TimerTask that hands its work to the UI thread through runOnUiThread, so TimeoutRunnable can
 * touch views.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final GangedActivity2 activity;

    TimeoutTask(GangedActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TimeoutRunnable(this));
    }
}
