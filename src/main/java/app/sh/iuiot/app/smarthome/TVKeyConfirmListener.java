/*
 * Confirm handler for the TV key type dialog: the byte in pendingCode becomes the key's type,
 * pendingCode is reset to 0, and the key is sent for renaming with failures returned through
 * TVKeyResultCallback.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Key;

class TVKeyConfirmListener implements DialogInterface.OnClickListener {
    private final Key key;
    final RCTVActivity activity;

    TVKeyConfirmListener(RCTVActivity activity, Key key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        key.setType(activity.pendingCode);
        activity.pendingCode = 0;
        activity.controller.requestRenameKey(key, new TVKeyResultCallback(this));
        activity.controller.setKeyState(key.getPropertyType(), (byte) 2);
    }
}
