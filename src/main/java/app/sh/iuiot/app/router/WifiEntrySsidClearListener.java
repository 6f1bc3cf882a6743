package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class WifiEntrySsidClearListener implements View.OnClickListener {
    final RouterWifiEntryActivity activity;
    private final EditText text;

    WifiEntrySsidClearListener(RouterWifiEntryActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * Only hides the keyboard and closes the dialog; ssidNameText and ssidObj.name stay
     * unchanged.
     */
    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(activity, text);
        activity.dismissDialog();
    }
}
