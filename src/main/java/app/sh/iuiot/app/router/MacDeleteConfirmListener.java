/*
 * Confirm button handler for the MAC filter screen: it sends the MAC filter parcel through
 * sendMacFilterParcel and then closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class MacDeleteConfirmListener implements DialogInterface.OnClickListener {

    final RouterMacFilterActivity activity;

    MacDeleteConfirmListener(RouterMacFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.sendMacFilterParcel();
        dialogInterface.dismiss();
    }

}
