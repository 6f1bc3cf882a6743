/*
 * "Later" button of the upgrade offer: only closes the dialog and leaves the upgrader's state as
 * it was.
 */
package app.sh.iuiot.utils;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final AppUpgrader upgrader;

    DismissClickListener(AppUpgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
