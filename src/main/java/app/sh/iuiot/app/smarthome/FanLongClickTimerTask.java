package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.view.View;

import app.sh.iuiot.utils.Log;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it posts what 104 with the view to handler instead of touching
 * views.
 */
class FanLongClickTimerTask extends TimerTask {

    private final View view;
    final RCFanActivity activity;

    FanLongClickTimerTask(RCFanActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        Log.println("======begin_long_click timer========");
        // Repeat the key only while the same view is still held down
        if(activity.heldViewId != -1  && activity.heldViewId == view.getId()){
            Message msg = activity.handler.obtainMessage();
            msg.what = 104;
            msg.obj = view;
            activity.handler.sendMessage(msg);
        }
    }
}
