package app.sh.iuiot.app.smarthome;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that asks the UI thread to refresh through handler instead of touching views
 * itself.
 */
class RefreshTimerTask extends TimerTask {
  final RCAirConActivity2 activity;

  RefreshTimerTask(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void run() {
    Message msg = activity.handler.obtainMessage();
    msg.what = 104;
    activity.handler.sendMessage(msg);
  }
}
