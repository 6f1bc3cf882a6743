/*
 * Input handler for the TV key name dialog: the typed text becomes the key's name, is shown on the
 * view with id currentViewId when that view exists, and is sent in a rename request whose failures
 * return through TVKeyCallback.
 */
package app.sh.iuiot.app.smarthome;

import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;

class TVTextInputCallback implements EditDialog.OnInputListener {
    private final Key key;
    final RCTVActivity activity;

    TVTextInputCallback(RCTVActivity activity, Key key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onInput(String text, Object data) {
        key.setKeyName(text);
        TextView tv = (TextView) activity.findViewById(activity.currentViewId);
        if (tv != null) {
            tv.setText(text);
        }
        activity.controller.requestRenameKey(key, new TVKeyCallback(this));
        activity.controller.setKeyState(key.getPropertyType(), (byte) 2);
    }
}
