/*
 * Receives the answer to an unbind confirmation for one door. True asks owner.deviceController to
 * unbind it, false does nothing, and object must be a non-null Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class UnbindConfirmListener implements ResultCallback {
    final AirDetector owner;
    private final Door door;

    UnbindConfirmListener(AirDetector owner, Door door) {
        this.owner = owner;
        this.door = door;
    }

    @Override
    public void onResult(Object object) {
        if ((boolean) object) {
            owner.deviceController.unbindDoor(door);
        }
    }
}
