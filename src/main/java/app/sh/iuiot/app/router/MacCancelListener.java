/*
 * Cancel button of the MAC address dialog. It passes true to Utils.setDialogShowing, the flag
 * MacAddressConfirm uses on success, and leaves macText unchanged.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class MacCancelListener implements DialogInterface.OnClickListener {
    final RouterWanActivity.MacInputClickListener holder;

    MacCancelListener(RouterWanActivity.MacInputClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.setDialogShowing(dialog, true);
    }
}
