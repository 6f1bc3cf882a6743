/*
 * Dialog button listener whose onClick performs no action.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
  final DeviceActivity activity;

  DialogCancelListener2(DeviceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
  }
}
