/*
 * Dialog button handler for RouterWifiSecurityActivity that closes the dialog and changes no
 * activity state.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WifiSecurityDismissListener implements DialogInterface.OnClickListener {
    final RouterWifiSecurityActivity activity;

    WifiSecurityDismissListener(RouterWifiSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
