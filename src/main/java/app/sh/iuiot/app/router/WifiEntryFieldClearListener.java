/*
 * Cancel handler for a text-entry dialog in RouterWifiEntryActivity. It hides the soft keyboard
 * for the given EditText and closes the dialog, and it writes nothing to the activity.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class WifiEntryFieldClearListener implements View.OnClickListener {
    final RouterWifiEntryActivity activity;
    private final EditText text;

    WifiEntryFieldClearListener(RouterWifiEntryActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, while the dialog and its EditText are still shown.
        Utils.hideSoftInput(activity, text);
        activity.dismissDialog();
    }
}
