/*
 * Handles the negative button of the on-demand dialog by passing true to Utils.setDialogShowing,
 * the flag a valid confirm passes, and leaves pppoeDemandText unchanged.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class DemandCancel implements DialogInterface.OnClickListener {
    final DemandDialogClick owner;

    DemandCancel(DemandDialogClick owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.setDialogShowing(dialog, true);
    }
}
