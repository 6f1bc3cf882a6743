/*
 * Positive-button handler for the key update time dialog in RouterWifiSecurityActivity. It copies
 * the typed text to keyUpdateText and parses it in base 10 into keyUpdateTime of the currentSsid
 * encrypt entry picked by wifiParcel.getEncryptIndex(). The dialog is then closed.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.widget.EditText;

class WifiSecurityTimeSaveListener implements DialogInterface.OnClickListener {
    final RouterWifiSecurityActivity activity;
    private final EditText text;

    WifiSecurityTimeSaveListener(RouterWifiSecurityActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.keyUpdateText.setText(text.getText());
            // If parsing fails, the label already shows the new text but keyUpdateTime keeps its
            // old value, and the exception is only printed.
            activity.currentSsid.encrypts[activity.wifiParcel.getEncryptIndex()].keyUpdateTime = Long
                    .parseLong(activity.keyUpdateText.getText().toString()
                            .trim(), 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try, so the dialog closes even after a parse error.
        dialog.dismiss();
    }
}
