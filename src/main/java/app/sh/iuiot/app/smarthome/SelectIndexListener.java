/*
 * Saves the tapped dialog item's index, narrowed to a byte, as the activity's keyType for
 * KeyOptionClickListener to apply.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class SelectIndexListener implements DialogInterface.OnClickListener {
  final RCAirConActivity2 activity;

  SelectIndexListener(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int index) {
    activity.keyType = (byte) index;
  }
}
