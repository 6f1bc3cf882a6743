/*
 * List dialog handler that passes the chosen index to RouterWifiEntryActivity.saveCurrentSsid and
 * then closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WifiEntryOptionDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiEntryActivity activity;

    WifiEntryOptionDialogListener(RouterWifiEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Called before dismiss, so saveCurrentSsid runs while the dialog is still shown.
        activity.saveCurrentSsid(which);
        dialog.dismiss();
    }
}
