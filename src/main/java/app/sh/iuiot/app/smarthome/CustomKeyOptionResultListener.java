/*
 * Receives the controller's answer to a key type change; any result other than 1 is posted to the
 * activity handler as message 105 with the text and result code, and success posts nothing.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class CustomKeyOptionResultListener implements RemoteKeyManager.ResultCallback {
  final CustomKeyOptionClickListener parent;

  CustomKeyOptionResultListener(CustomKeyOptionClickListener p) {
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
