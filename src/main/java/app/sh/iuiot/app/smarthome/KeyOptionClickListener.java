/*
 * Applies the type chosen in the type dialog to the key and sends it to rcController as a rename
 * request, with failures reported through KeyOptionResultListener.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Key;

class KeyOptionClickListener implements DialogInterface.OnClickListener {
  private final Key key;
  final RCAirConActivity2 activity;

  KeyOptionClickListener(RCAirConActivity2 act, Key k) {
    activity = act;
    key = k;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int index) {
    key.setType(activity.keyType);
    // The pending type is cleared as soon as it is applied, so a later dialog starts from 0.
    activity.keyType = 0;
    activity.rcController.requestRenameKey(key, new KeyOptionResultListener(this));
    activity.rcController.setKeyState(key.getPropertyType(), (byte) 2);
  }
}
