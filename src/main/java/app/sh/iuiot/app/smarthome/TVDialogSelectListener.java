/*
 * Choice handler that stores the tapped item's index in pendingCode, narrowed to a byte, for the
 * confirm listener to apply later.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class TVDialogSelectListener implements DialogInterface.OnClickListener {
    final RCTVActivity activity;

    TVDialogSelectListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        activity.pendingCode = (byte) whichButton;
    }
}
