/*
 * Cancel button of the keep-alive dialog. It passes true to Utils.setDialogShowing, as a valid
 * confirm does, without touching pppoeKeepAliveText.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class KeepAliveCancel implements DialogInterface.OnClickListener {
    final WanKeepAliveDialogClick owner;

    KeepAliveCancel(WanKeepAliveDialogClick owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.setDialogShowing(dialog, true);
    }
}
