/*
 * List dialog handler in RouterWifiActivity. It labels encryptLabel with securityModes[which],
 * closes the dialog, and then calls switchPanel with the index cast to a byte.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WifiItemDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiActivity activity;

    WifiItemDialogListener(RouterWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.encryptLabel.setText(activity.securityModes[which]);
        dialog.dismiss();
        // The byte cast keeps indexes 0 to 127 unchanged.
        activity.switchPanel((byte) which);
    }
}
