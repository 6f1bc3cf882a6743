/*
 * Receives the answer to a delete confirmation for one door. True asks owner.deviceController to
 * delete it, false does nothing, and a null object would fail on unboxing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class DeleteConfirmListener implements ResultCallback {
    final AirDetector owner;
    private final Door door;

    DeleteConfirmListener(AirDetector owner, Door door) {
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
