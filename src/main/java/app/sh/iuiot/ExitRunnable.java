/*
 * Sets the static ExitApp.action to 0 before starting ExitApp from the entrance activity, then
 * finishes that activity.
 */
package app.sh.iuiot;

import android.content.Intent;

/**
 * Launches ExitApp and finishes the entrance activity
 */
class ExitRunnable implements Runnable {
    final AppEntraceActivity owner;

    ExitRunnable(AppEntraceActivity outer) {
        owner = outer;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        ExitApp.action = 0;
        intent.setClass(owner, ExitApp.class);
        owner.startActivity(intent);
        owner.finish();
    }
}
