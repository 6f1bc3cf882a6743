/*
 * Answers the key type request: result 1 is ignored, and any other result is posted to the
 * activity handler as message 105 with the text and the code.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class KeyOptionResultListener implements RemoteKeyManager.ResultCallback {
  final KeyOptionClickListener parent;

  KeyOptionResultListener(KeyOptionClickListener p) {
    parent = p;
  }

  @Override
  public void onResult(int res, String msg, Object param) {
    if (res != 1) {
      Message message = parent.activity.handler.obtainMessage();
      message.what = 105;
      message.obj = msg;
      message.arg1 = res;
      parent.activity.handler.sendMessage(message);
    }
  }
}
