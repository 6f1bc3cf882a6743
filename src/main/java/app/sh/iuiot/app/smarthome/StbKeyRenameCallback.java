/*
 * Applies text entered in a rename dialog to a set-top box key. It sets the key's name and shows
 * the text on the view whose id is lastClickedId. It then sends the key through requestRenameKey
 * and sets that key's state to 2.
 */
package app.sh.iuiot.app.smarthome;

import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;

class StbKeyRenameCallback implements EditDialog.OnInputListener {
    final RCSTBActivity activity;

    private final Key key;

    StbKeyRenameCallback(RCSTBActivity activity, Key key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onInput(String value, Object extra) {
        key.setKeyName(value);
        // StbLongClickListener stores lastClickedId on a long press. If no view has that id, only
        // the label update is skipped, and the request is still sent.
        TextView t = (TextView) activity.findViewById(activity.lastClickedId);
        if (t != null) {
            t.setText(value);
        }
        activity.rcController.requestRenameKey(key, new StbKeyRenameResultCallback(this));
        activity.rcController.setKeyState(key.getPropertyType(), (byte) 2);
    }
}
