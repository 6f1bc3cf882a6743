/*
 * Runs on the handler's looper and turns queued messages from background callbacks into dialogs on
 * the air-conditioner activity.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ActivityHandler extends Handler {
  final RCAirConActivity2 activity;

  ActivityHandler(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      // Code 100 shows the text as a dialog whatever arg1 holds.
      case 100:
        if (msg.arg1 == 1)
          activity.showDialog((String) msg.obj);
        else
          activity.showDialog((String) msg.obj);
        break;

      // Code 105 carries a failure text from a key request; a null or empty text shows nothing.
      case 105:
        if (!TextUtils.isEmpty((String) msg.obj))
          activity.showDialog((String) msg.obj);
        break;

      default:
        break;
    }
  }
}
