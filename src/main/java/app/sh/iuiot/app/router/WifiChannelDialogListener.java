/*
 * List dialog handler for RouterWifiActivity's channel choice. It stores the picked index in
 * channelIndex, shows channelNumbers[which] in chainLabel and closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WifiChannelDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiActivity activity;

    WifiChannelDialogListener(RouterWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.channelIndex = which;
        // which indexes channelNumbers directly, so the dialog items must follow that array's
        // order.
        activity.chainLabel.setText(activity.channelNumbers[which]);
        dialog.dismiss();
    }
}
