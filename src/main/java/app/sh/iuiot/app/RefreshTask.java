/*
 * Timer task that posts an empty message with code 1001 to the activity's handler, so the work
 * runs on the handler's thread rather than the timer's.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final BaseActivity activity;

    RefreshTask(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(1001);
    }
}
