/*
 * Stores the tapped dialog item's index in the activity's keyType, narrowed to a byte, for
 * CustomKeyOptionClickListener to apply later.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class CustomTypeSelectListener implements DialogInterface.OnClickListener {
  final RCCustomActivity activity;

  CustomTypeSelectListener(RCCustomActivity act) {
    activity = act;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int index) {
    activity.keyType = (byte) index;
  }
}
