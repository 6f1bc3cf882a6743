/*
 * Confirm button of the upgrade offer: starts the download thread, then closes the dialog; the
 * start message later opens the progress dialog.
 */
package app.sh.iuiot.utils;

import android.content.DialogInterface;

class ConfirmClickListener2 implements android.content.DialogInterface.OnClickListener {
    final AppUpgrader upgrader;

    ConfirmClickListener2(AppUpgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        upgrader.startDownload();
        dialog.dismiss();
    }
}
