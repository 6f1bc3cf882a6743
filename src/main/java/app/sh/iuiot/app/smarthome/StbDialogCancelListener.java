/*
 * Cancel button of a set-top box dialog: resets pendingCode to 0, which discards any choice made
 * in the selection list.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class StbDialogCancelListener implements DialogInterface.OnClickListener {

    final RCSTBActivity activity;

    StbDialogCancelListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.pendingCode = 0;
    }
}
