/*
 * Confirmation result for deleting one door: Boolean true asks the presenter to delete the stored
 * door, false does nothing, and null throws when unboxed.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class DoorRemoveCallback implements ResultCallback {
    final DoorActivity activity;
    private final Door door;

    DoorRemoveCallback(DoorActivity activity, Door door) {
        this.activity = activity;
        this.door = door;
    }

    @Override
    public void onResult(Object result) {
        if ((Boolean) result) {
            this.activity.presenter.requestDelete(this.door);
        }
    }
}
