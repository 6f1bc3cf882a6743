/*
 * Dialog cancel handler that resets the sweeper activity's cmdType to 0, so a later confirm does
 * not apply a choice left from this dialog.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class SweeperDialogCancelListener implements DialogInterface.OnClickListener {
    final RCSweeperActivity activity;

    SweeperDialogCancelListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        activity.cmdType = 0;
    }
}
