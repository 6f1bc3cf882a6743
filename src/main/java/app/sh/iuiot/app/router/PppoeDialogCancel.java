/*
 * Cancel button of the PPPoE password dialog. It passes true to Utils.setDialogShowing and leaves
 * pppoePasswordText as it was.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class PppoeDialogCancel implements DialogInterface.OnClickListener {
    final WanPppoeDialogClick owner;

    PppoeDialogCancel(WanPppoeDialogClick owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.setDialogShowing(dialog, true);
    }
}
