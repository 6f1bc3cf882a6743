/*
 * Handles the answer of a confirm dialog. A true result asks deviceRequester to delete the held
 * door, and anything else does nothing. res must be a non-null Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class DoorConfirmCallback implements ResultCallback {
    final SmokeFragment fragment;
    private final Door door;

    DoorConfirmCallback(SmokeFragment fragment, Door door) {
        this.fragment = fragment;
        this.door = door;
    }

    @Override
    public void onResult(Object res) {
        if ((Boolean) res) {
            fragment.deviceRequester.deleteDoor(door);
        }
    }
}
