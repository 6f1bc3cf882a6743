/*
 * Stores the index chosen in the set-top box selection dialog as pendingCode, which the bind
 * confirm later writes into the key's type.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

class StbSelectionDialogListener implements DialogInterface.OnClickListener {
    final RCSTBActivity activity;

    StbSelectionDialogListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The cast narrows to a byte, so index 5 stays 5 but index 200 becomes -56.
        activity.pendingCode = (byte) id;
    }
}
