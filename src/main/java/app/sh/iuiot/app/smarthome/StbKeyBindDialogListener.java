/*
 * Confirm button of the set-top box bind dialog. It writes pendingCode into the key's type, sends
 * the key through requestRenameKey, and sets that key's state to 2.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Key;

class StbKeyBindDialogListener implements DialogInterface.OnClickListener {
    final RCSTBActivity activity;

    private final Key key;

    StbKeyBindDialogListener(RCSTBActivity activity, Key key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // pendingCode is read before it is reset. It holds the item last chosen through
        // StbSelectionDialogListener, or 0 if none was chosen or the dialog was cancelled.
        key.setType(activity.pendingCode);
        activity.pendingCode = 0;
        activity.rcController.requestRenameKey(key, new StbKeyBindResultCallback(this));
        activity.rcController.setKeyState(key.getPropertyType(), (byte) 2);
    }
}
