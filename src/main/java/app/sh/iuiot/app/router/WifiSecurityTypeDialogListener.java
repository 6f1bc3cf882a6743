/*
 * List dialog handler in RouterWifiSecurityActivity. It shows ssidList[which] in ssidText,
 * switches to that SSID with switchSsid and closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WifiSecurityTypeDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiSecurityActivity activity;

    WifiSecurityTypeDialogListener(RouterWifiSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which indexes ssidList directly, so the dialog items must follow that array's order.
        activity.ssidText.setText(activity.ssidList[which]);
        activity.switchSsid(which);
        dialog.dismiss();
    }
}
