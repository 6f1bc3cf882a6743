/*
 * Confirmation callback for deleting a door from the camera list: when the dialog result is true,
 * it asks the activity's requester to delete that door.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class DeleteDoorCallback2 implements ResultCallback {
    final IPCListActivity activity;
    private final Door door;

    DeleteDoorCallback2(final IPCListActivity activity, final Door door) {
        this.activity = activity;
        this.door = door;
    }

    @Override
    public void onResult(Object result) {
        if ((Boolean) result) {
            activity.requester.deleteDoor(door);
        }
    }
}
