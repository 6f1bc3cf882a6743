/*
 * Runs as a timer task that closes the PPPoE fragment's current dialog, if any, when it fires;
 * java.util.Timer runs it on its own thread, not the UI thread.
 */
package app.sh.iuiot.app.router;

import java.util.TimerTask;

class PppoeDismissTask extends TimerTask {
    final PPPOEFragment fragment;

    PppoeDismissTask(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
    }
}
