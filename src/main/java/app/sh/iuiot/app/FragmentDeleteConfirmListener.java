/*
 * Receives the answer to a delete confirmation on AirDetectorFragment for one door. True asks
 * owner.deviceController to delete it, false leaves it, and object must be a non-null Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class FragmentDeleteConfirmListener implements ResultCallback {
    final AirDetectorFragment owner;
    private final Door door;

    FragmentDeleteConfirmListener(AirDetectorFragment owner, Door door) {
        this.owner = owner;
        this.door = door;
    }

    @Override
    public void onResult(Object object) {
        if ((boolean) object) {
            owner.deviceController.deleteDoor(door);
        }
    }
}
