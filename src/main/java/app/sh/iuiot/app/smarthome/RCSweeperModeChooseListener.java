/*
 * Stores the index of the choice picked in a dialog as RCSweeperActivity's cmdType, narrowed to a
 * byte, so index 2 becomes cmdType 2.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class RCSweeperModeChooseListener implements DialogInterface.OnClickListener {
    final RCSweeperActivity activity;

    RCSweeperModeChooseListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.cmdType = (byte) i;
    }
}
