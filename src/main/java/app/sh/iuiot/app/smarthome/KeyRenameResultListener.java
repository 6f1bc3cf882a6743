/*
 * Reports a failed key rename to the activity: any result other than 1 becomes handler message 105
 * holding the text and result code.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class KeyRenameResultListener implements RemoteKeyManager.ResultCallback {
  final KeyRenameCallback parent;

  KeyRenameResultListener(KeyRenameCallback p) {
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
