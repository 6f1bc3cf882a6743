/*
 * Implements ListCallback for OutletDetails, where the Door-typed hooks have empty bodies. Three
 * generic callbacks forward to them crosswise: onItemAdded calls onDoorUpdated, onItemUpdated
 * calls onDoorAdded and onItemSynced calls onDoorDeleted. The other callbacks do nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class DoorListenerAdapter implements ListCallback{
    final OutletDetails owner;
    DoorListenerAdapter(OutletDetails owner){
        this.owner = owner;
    }
    @Override
    public void onListLoaded(int status, String msg, ArrayList list) {

    }

    @Override
    public void onListRefreshed(int status, String msg, ArrayList list) {

    }

    public void onDoorAdded(int status, String msg, Door door) {

    }

    public void onDoorUpdated(int status, String msg, Door door) {

    }

    public void onDoorDeleted(int status, String msg, Door door) {

    }

    @Override
    public void onItemAdded(int status, String msg, Object item) {
        // Each forwarding cast needs item to be a Door or null; any other type throws
        // ClassCastException.
        onDoorUpdated(status, msg, (Door) item);
    }

    @Override
    public void onItemChanged(int status, String msg, Object item) {

    }

    @Override
    public void onError(String err) {

    }

    @Override
    public void onItemRemoved(int status, String msg, Object item) {

    }

    @Override
    public void onItemUpdated(int status, String msg, Object item) {
        onDoorAdded(status, msg, (Door) item);
    }

    @Override
    public void onItemSynced(int status, String msg, Object item) {
        onDoorDeleted(status, msg, (Door) item);
    }
}
