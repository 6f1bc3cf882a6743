/*
 * Runs on the Timer's background thread, so instead of touching views it hands the action to the
 * activity's handler as message 103, which opens the operation dialog.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

import java.util.TimerTask;

class ActionDelayTask extends TimerTask {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    ActionDelayTask(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    // Fires after a long press and asks the activity to show the operation dialog
    @Override
    public void run() {
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.obj = this.action;
            // The flag is set before sending so the seek bar's touch and progress listeners ignore
            // the drag once the press has fired.
            this.activity.hasPendingFlag = true;
            msg.what = 103;
            this.activity.handler.sendMessage(msg);
        }
    }
}
