/*
 * Applies the key type picked in the type dialog to the key, then sends the key to the controller
 * as a rename request whose failures come back through CustomKeyOptionResultListener.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Key;

class CustomKeyOptionClickListener implements DialogInterface.OnClickListener {
  private final Key key;
  final RCCustomActivity activity;

  CustomKeyOptionClickListener(RCCustomActivity act, Key k) {
    activity = act;
    key = k;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int index) {
    key.setType(activity.keyType);
    // Clears the shared selection right after use, so the next type dialog starts from 0.
    activity.keyType = 0;
    activity.controller.requestRenameKey(key, new CustomKeyOptionResultListener(this));
    activity.controller.setKeyState(key.getPropertyType(), (byte) 2);
  }
}
