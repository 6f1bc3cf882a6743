/*
 * Cancel button of the download dialog: clears the upgrader's checking flag, which stops the
 * download at its next chunk, then closes the dialog.
 */
package app.sh.iuiot.utils;

import android.content.DialogInterface;

class CancelClickListener2 implements android.content.DialogInterface.OnClickListener {
    final AppUpgrader upgrader;

    CancelClickListener2(AppUpgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        upgrader.resetChecking();
        dialog.dismiss();
    }
}
