/*
 * Confirm handler for the sweeper key type dialog, which stores the chosen type on the key and
 * sends the key to the controller.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Key;

class SweeperKeyConfirmListener implements DialogInterface.OnClickListener {
    private final Key key;
    final RCSweeperActivity activity;

    SweeperKeyConfirmListener(RCSweeperActivity activity, Key key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        key.setType(activity.cmdType);
        // Reset right after use so the next dialog starts from 0, as the cancel handler also does.
        activity.cmdType = 0;
        activity.rcController.requestRenameKey(key, new SweeperKeyCallback(this));
        activity.rcController.setKeyState(key.getPropertyType(), (byte) 2);
    }
}
