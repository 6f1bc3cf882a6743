/*
 * Timer task behind a set-top box long press. Each run first checks checkDeviceReady and cancels
 * the long click if the check fails. Otherwise, while lastClickedId still matches this view, it
 * posts code 104 with the view to the handler, so the work runs on the handler's thread.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.view.View;

import java.util.TimerTask;

class StbLongClickTimerTask extends TimerTask {

    private final View view;

    final RCSTBActivity activity;

    StbLongClickTimerTask(RCSTBActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (!activity.checkDeviceReady()) {
            activity.cancelLongClick();
        } else if (activity.lastClickedId != -1 && activity.lastClickedId == view.getId()) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 104;
            msg.obj = view;
            activity.handler.sendMessage(msg);
        }
    }
}
