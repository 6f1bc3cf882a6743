/*
 * Dialog cancel handler for the TV remote that resets pendingCode to 0, dropping whatever choice
 * the select listener stored.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class TVDialogCancelListener implements DialogInterface.OnClickListener {
    final RCTVActivity activity;

    TVDialogCancelListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        activity.pendingCode = 0;
    }
}
