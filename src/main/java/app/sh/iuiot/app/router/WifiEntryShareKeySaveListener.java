/*
 * Save handler for the shared key dialog in RouterWifiEntryActivity. A trimmed key under 8 bytes
 * shows router_wifi_illegal_share_key in view and leaves the dialog open. Otherwise the key goes
 * to sharedKeyText and ssidObj.password, and then the keyboard and dialog close.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class WifiEntryShareKeySaveListener implements View.OnClickListener {
    final RouterWifiEntryActivity activity;
    private final EditText text;
    private final TextView view;

    WifiEntryShareKeySaveListener(RouterWifiEntryActivity activity, EditText text, TextView view) {
        this.activity = activity;
        this.text = text;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        String input = text.getText().toString().trim();
        // Counted in bytes of UTF-8, Android's default charset. Three 3-byte chars (9 bytes)
        // therefore pass although only three were typed.
        int len = input.getBytes().length;
        if (len < 8) {
            view.setText(activity.getString(R.string.router_wifi_illegal_share_key));
        } else {
            // Label and ssidObj.password both receive the same trimmed string.
            activity.sharedKeyText.setText(input);
            activity.ssidObj.password = input;
            Utils.hideSoftInput(activity, text);
            activity.dismissDialog();
        }
    }
}
