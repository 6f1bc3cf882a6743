/*
 * Handles the result messages that CurtainDetails callbacks post to its handler. For 100 it ends
 * loading, then continues setup when arg1 is 1 or shows the error text otherwise. For 101 and 102
 * it shows obj as a toast only when arg1 is not 1.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class CurtainHandler extends Handler {
  final CurtainDetails details;

  CurtainHandler(CurtainDetails details) {
    this.details = details;
  }
  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case 100:
        this.details.dismissLoading();
        if (message.arg1 == 1) {
          this.details.onCreateHook();
        } else {
          this.details.showToast((String)message.obj);
        }
        break;
      case 101:
        if (message.arg1 != 1) {
          this.details.showToast((String)message.obj);
        }
        break;
      case 102:
        if (message.arg1 != 1) {
          this.details.showToast((String)message.obj);
        }
        break;
    }
  }
}
