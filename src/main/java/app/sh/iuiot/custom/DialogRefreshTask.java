/*
 * Timer task that posts message 110 to the dialog's handler on each run.
 */
package app.sh.iuiot.custom;

import java.util.TimerTask;

class DialogRefreshTask extends TimerTask {
    final CommonDialog dialog;

    DialogRefreshTask(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.handler.sendEmptyMessage(110);
    }

}
