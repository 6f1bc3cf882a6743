/*
 * List dialog handler in RouterWifiEntryActivity. It records the chosen index in channelIndex,
 * converts it with toChannelByte into wifiParcel.chain, labels channelText with channelOptions at
 * that index and closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WifiEntryModeDialogListener implements DialogInterface.OnClickListener {
    final RouterWifiEntryActivity activity;

    WifiEntryModeDialogListener(RouterWifiEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.channelIndex = which;
        // channelIndex is assigned first because both the conversion and the label read it.
        activity.wifiParcel.chain = activity.toChannelByte(activity.channelIndex);
        activity.channelText.setText(activity.channelOptions[activity.channelIndex]);
        dialog.dismiss();
    }
}
