/*
 * Saves a name entered in the edit dialog on the key, writes it to the view whose id is
 * cur_focus_id, then sends the rename to rcController and sets the key's state to 2.
 */
package app.sh.iuiot.app.smarthome;

import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;

class KeyRenameCallback implements EditDialog.OnInputListener {
  private final Key key;
  final RCAirConActivity2 activity;

  KeyRenameCallback(RCAirConActivity2 act, Key k) {
    activity = act;
    key = k;
  }

  @Override
  public void onInput(String input, Object param) {
    key.setKeyName(input);
    TextView tv = (TextView) activity.findViewById(activity.cur_focus_id);
    // If no view matches cur_focus_id, only the label update is skipped; the request still goes
    // out.
    if (tv != null)
      tv.setText(input);
    activity.rcController.requestRenameKey(key, new KeyRenameResultListener(this));
    activity.rcController.setKeyState(key.getPropertyType(), (byte) 2);
  }
}
