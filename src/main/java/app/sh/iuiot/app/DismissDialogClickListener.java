/*
 * Dialog button listener that only closes the dialog through Utils.closeDialog. It ignores which
 * button was pressed and never reads its owner.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
  final RoomBindDialog owner;

  DismissDialogClickListener(RoomBindDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Utils.closeDialog(dialog);
  }

}
