/*
 * Takes the name typed in the edit dialog, stores it on the key, shows it on the view whose id is
 * in focusedViewId, then sends the rename to the controller and sets the key's state to 2.
 */
package app.sh.iuiot.app.smarthome;

import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;

class CustomKeyRenameCallback implements EditDialog.OnInputListener {
  private final Key key;
  final RCCustomActivity activity;

  CustomKeyRenameCallback(RCCustomActivity act, Key k) {
    activity = act;
    key = k;
  }

  @Override
  public void onInput(String input, Object param) {
    key.setKeyName(input);
    TextView tv = (TextView) activity.findViewById(activity.focusedViewId);
    // When no view has that id the label is skipped, but the rename is still sent.
    if (tv != null)
      tv.setText(input);
    activity.controller.requestRenameKey(key, new CustomKeyRenameResultListener(this));
    activity.controller.setKeyState(key.getPropertyType(), (byte) 2);
  }
}
