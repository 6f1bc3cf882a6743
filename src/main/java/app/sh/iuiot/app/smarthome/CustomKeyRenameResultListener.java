/*
 * Handles the controller's reply to a custom key rename: a result of 1 is silent, and any other
 * result is posted to the handler as message 105 carrying the text and code.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class CustomKeyRenameResultListener implements RemoteKeyManager.ResultCallback {
  final CustomKeyRenameCallback parent;

  CustomKeyRenameResultListener(CustomKeyRenameCallback p) {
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
