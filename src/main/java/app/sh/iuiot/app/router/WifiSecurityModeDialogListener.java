/*
 * List dialog handler in RouterWifiSecurityActivity. It shows encryptTypes[which] in encryptText,
 * hands the index to saveEncryptType and closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WifiSecurityModeDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiSecurityActivity activity;

    WifiSecurityModeDialogListener(RouterWifiSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which indexes encryptTypes directly, so the dialog items must follow that array's order.
        activity.encryptText.setText(activity.encryptTypes[which]);
        activity.saveEncryptType(which);
        dialog.dismiss();
    }
}
