/*
 * List dialog handler in RouterWifiSSIDActivity. It records the chosen index in channelIndex,
 * stores it as a byte in wifiParcel.chain, labels chainText with channelItems at that index and
 * closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WifiSsidChannelDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiSSIDActivity activity;

    WifiSsidChannelDialogListener(RouterWifiSSIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.channelIndex = which;
        // The index itself is stored as the channel byte, unlike RouterWifiEntryActivity, which
        // converts it through toChannelByte.
        activity.wifiParcel.chain = (byte) activity.channelIndex;
        activity.chainText.setText(activity.channelItems[activity.channelIndex]);
        dialog.dismiss();
    }
}
