/*
 * Dialog button listener whose only action is to pass the clicked dialog to Utils.dismissDialog,
 * whichever button was pressed.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class DismissDialogClickListener2 implements DialogInterface.OnClickListener {
    final DeviceActivity activity;

    DismissDialogClickListener2(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.dismissDialog(dialog);
    }
}
