/*
 * Accepts every door data event and does nothing with it. The Object-typed entry points cast their
 * argument to Door and pass it to the matching typed method. A non-null argument of another type
 * therefore throws ClassCastException, even though the target body is empty.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class NoOpDoorDataListener implements DataCallback {

    final DoorDetails details;

    NoOpDoorDataListener(DoorDetails details) {
        this.details = details;
    }

    public void onDoorSaved(int status, String message, Door item) {

    }

    public void onDoorAdded(int status, String message, Object arg) {
        // A null arg passes the cast and reaches the empty body.
        onDoorSaved(status, message, (Door) arg);
    }

    public void onDoorRemoved(int status, String message, Door item) {

    }

    public void onDoorDeleted(int status, String message, Object arg) {
        onDoorRemoved(status, message, (Door) arg);
    }

    public void onDoorChanged(int status, String message, Door item) {

    }

    public void onDoorUpdated(int status, String message, Object arg) {
        onDoorChanged(status, message, (Door) arg);
    }

    @Override
    public void onListLoaded(int status, String message, ArrayList list) {

    }

    @Override
    public void onItemRemoved(int status, String message, Object item) {

    }

    @Override
    public void onItemChanged(int status, String message, Object item) {

    }

    @Override
    public void onListRefreshed(int status, String info, ArrayList list) {

    }

    @Override
    public void onError(String message) {

    }
}
