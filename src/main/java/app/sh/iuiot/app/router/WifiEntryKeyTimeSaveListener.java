/*
 * Save handler for the key update time dialog in RouterWifiEntryActivity. Empty input shows an
 * error in view and keeps the dialog open. Otherwise the text is copied to keyUpdateTimeText and
 * stored as a number on the selected encrypt entry, and then the keyboard and dialog are closed.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.utils.Utils;

class WifiEntryKeyTimeSaveListener implements View.OnClickListener {
    final RouterWifiEntryActivity activity;
    private final EditText text;
    private final TextView view;

    WifiEntryKeyTimeSaveListener(RouterWifiEntryActivity activity, EditText text, TextView view) {
        this.activity = activity;
        this.text = text;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        String input = text.getText().toString().trim();
        // Whitespace-only input counts as empty because of the trim.
        if ("".equals(input)) {
            view.setText("密钥更新时间不能问空");
        } else {
            activity.keyUpdateTimeText.setText(text.getText());
            // The value is parsed in base 10 from the trimmed label and stored on the entry that
            // wifiParcel.getEncryptIndex() selects.
            activity.ssidObj.encrypts[activity.wifiParcel.getEncryptIndex()].keyUpdateTime = Long
                    .parseLong(activity.keyUpdateTimeText.getText().toString().trim(), 10);
            // Only reached if parseLong succeeded. Non-numeric text makes it throw
            // NumberFormatException before the keyboard or dialog is closed.
            Utils.hideSoftInput(activity, text);
            activity.dismissDialog();
        }
    }
}
