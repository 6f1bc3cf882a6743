/*
 * Timer task that finishes the message dialog when it fires. It runs on the Timer's own thread,
 * not on the UI thread.
 */
package app.sh.iuiot;

import java.util.TimerTask;

class MessageDialogTimeoutTask extends TimerTask {
    final MessageDialogActivity activity;

    MessageDialogTimeoutTask(MessageDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
