/*
 * Dialog button handler that sets the activity's pending key type back to 0, discarding any type
 * picked earlier in the dialog.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class CustomResetSelectionListener implements DialogInterface.OnClickListener {
  final RCCustomActivity activity;

  CustomResetSelectionListener(RCCustomActivity act) {
    activity = act;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    activity.keyType = 0;
  }
}
