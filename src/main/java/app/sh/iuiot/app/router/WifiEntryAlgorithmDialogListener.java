/*
 * List dialog handler in RouterWifiEntryActivity that shows the chosen encryptOptions entry in
 * encryptText, passes the index to switchSsid and closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WifiEntryAlgorithmDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiEntryActivity activity;

    WifiEntryAlgorithmDialogListener(RouterWifiEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which serves both as the encryptOptions index and as the switchSsid argument, so both
        // must share the dialog's item order.
        activity.encryptText.setText(activity.encryptOptions[which]);
        activity.switchSsid(which);
        dialog.dismiss();
    }
}
