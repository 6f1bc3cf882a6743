/*
 * Confirmation result handler for enabling a door: a true result makes the activity's presenter
 * enable the door captured at construction, and false does nothing.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class DoorEnableCallback implements ResultCallback {
    final SwitchActivity activity;

    private final Door door;

    DoorEnableCallback(SwitchActivity activity, Door door) {
        this.activity = activity;
        this.door = door;
    }

    @Override
    public void onResult(Object result) {
        // The result must be a Boolean, or the cast fails.
        if (((Boolean) result).booleanValue())
            this.activity.presenter.enableDoor(this.door);
    }
}
