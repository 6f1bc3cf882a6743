/*
 * Applies a new key name typed into an EditDialog. The Key and the TextView with id lastClickId
 * are updated at once, then the rename is sent through rcController, with
 * RCSweeperKeyUpdateCallback reporting failures.
 */
package app.sh.iuiot.app.smarthome;

import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;

class RCSweeperKeyNameCallback implements EditDialog.OnInputListener {
    final RCSweeperActivity activity;
    private final Key key;

    RCSweeperKeyNameCallback(RCSweeperActivity activity, Key key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onInput(String text, Object data) {
        key.setKeyName(text);
        TextView tv = activity.findViewById(activity.lastClickId);
        if (tv != null)
            tv.setText(text);
        activity.rcController.requestRenameKey(key, new RCSweeperKeyUpdateCallback(this));
        activity.rcController.setKeyState(key.getPropertyType(), (byte) 2);
    }
}
