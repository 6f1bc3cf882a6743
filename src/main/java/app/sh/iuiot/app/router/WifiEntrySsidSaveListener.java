/*
 * Save handler for the SSID name dialog in RouterWifiEntryActivity. The trimmed name must be
 * non-empty and at most 32 bytes. Each failure shows its own message in view and keeps the dialog
 * open. A valid name is written to ssidNameText and ssidObj.name before the keyboard and dialog
 * close.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class WifiEntrySsidSaveListener implements View.OnClickListener {
    final RouterWifiEntryActivity activity;
    private final EditText text;
    private final TextView view;

    WifiEntrySsidSaveListener(RouterWifiEntryActivity activity, EditText text, TextView view) {
        this.activity = activity;
        this.text = text;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        String input = text.getText().toString().trim();
        int len = input.getBytes().length;

        // Checked first, so an empty name gets the not-null message rather than the length one.
        if ("".equals(input)) {
            view.setText(activity.getString(R.string.router_wifi_ssid_name_not_null));
        } else if (len > 32) {
            view.setText(activity.getString(R.string.router_wifi_sharekey_hint));
        } else {
            activity.ssidNameText.setText(input);
            activity.ssidObj.name = input;
            Utils.hideSoftInput(activity, text);
            activity.dismissDialog();
        }
    }
}
