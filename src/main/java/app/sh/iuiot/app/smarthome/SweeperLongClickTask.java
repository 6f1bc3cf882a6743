/*
 * Runs on a Timer thread and, for a long-pressed sweeper key, posts message 104 with the view to
 * the activity's handler instead of touching views directly.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.view.View;

import app.sh.iuiot.utils.Log;

import java.util.TimerTask;

class SweeperLongClickTask extends TimerTask {
    final RCSweeperActivity activity;
    private final View view;

    SweeperLongClickTask(RCSweeperActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        Log.println("======begin_long_click timer========");
        // Skipped once lastClickId is -1 or another view's id.
        if (activity.lastClickId != -1 && activity.lastClickId == view.getId()) {
            Message message = activity.handler.obtainMessage();
            message.what = 104;
            message.obj = view;
            activity.handler.sendMessage(message);
        }
    }
}
