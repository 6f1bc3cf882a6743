package app.sh.iuiot.app.router;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that posts a message with code 274 and the given arg to the activity's handler, the
 * same code that SetResultHandler and LoginResultHandler react to.
 */
class SendResultMessageTask extends TimerTask {

    final RouterBaseActivity activity;
    private final int arg;

    SendResultMessageTask(RouterBaseActivity activity, int arg) {
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public void run() {
        Message msg = activity.handler.obtainMessage();
        msg.what = 274;
        msg.arg1 = arg;

        activity.handler.sendMessage(msg);
    }

}
