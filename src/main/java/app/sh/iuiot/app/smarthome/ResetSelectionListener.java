/*
 * Dialog button handler that puts the activity's pending key type back to 0, dropping any earlier
 * pick.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class ResetSelectionListener implements DialogInterface.OnClickListener {
  final RCAirConActivity2 activity;

  ResetSelectionListener(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    activity.keyType = 0;
  }
}
