/*
 * Runs on a Timer thread and, for a long-pressed TV key, posts message 104 with the view to the
 * activity's handler rather than touching views here.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.view.View;

import app.sh.iuiot.utils.Log;

import java.util.TimerTask;

class TVLongClickTask extends TimerTask {
    final RCTVActivity activity;
    private final View view;

    TVLongClickTask(RCTVActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        Log.println("======begin_long_click timer========");
        // Skipped once currentViewId is -1 or another view's id.
        if (activity.currentViewId != -1 && activity.currentViewId == view.getId()) {
            Message message = activity.handler.obtainMessage();
            message.what = 104;
            message.obj = view;
            activity.handler.sendMessage(message);
        }
    }
}
