/*
 * Routes room loader results into the bind dialog: a loaded or refreshed list makes the dialog
 * reload its rooms, mark the door's room and redraw. Single-item callbacks, removals, changes and
 * errors do nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.Room;

import java.util.ArrayList;

class RoomCallbackImpl implements DataCallback {
    final RoomBindDialog dialog;

    RoomCallbackImpl(RoomBindDialog bindDialog) {
        this.dialog = bindDialog;
    }

    /**
     * The cast needs item to be a Room or null; the method it routes to is empty.
     */
    @Override
    public void onItemAdded(int status, String message, Object item) {
        this.onRoomUpdated(status, message, (Room) item);
    }

    @Override
    public void onItemUpdated(int status, String message, Object item) {
        this.onRoomLoaded(status, message, (Room) item);
    }

    @Override
    public void onItemSynced(int status, String message, Object item) {
        this.onRoomFailed(status, message, (Room) item);
    }

    @Override
    public void onListRefreshed(int status, String message, ArrayList items) {
        // refreshSelection goes first because it replaces the dialog's list that refreshView then
        // hands to the adapter. The items argument is not used, and both status branches redraw
        // the same way.
        this.dialog.refreshSelection();
        if(status == 1) {
            this.dialog.refreshView();
        } else {
            this.dialog.refreshView();
        }

    }

    public void onRoomLoaded(int status, String msg, Room room) {
    }

    @Override
    public void onListLoaded(int status, String msg, ArrayList items) {
        this.dialog.refreshSelection();
        if(status == 1) {
            this.dialog.refreshView();
        } else {
            this.dialog.refreshView();
        }

    }

    @Override
    public void onItemRemoved(int status, String msg, Object item) {
    }

    @Override
    public void onItemChanged(int status, String msg, Object item) {
    }

    public void onRoomUpdated(int status, String msg, Room room) {
    }

    public void onRoomFailed(int status, String msg, Room room) {
    }

    @Override
    public void onError(String s) {

    }
}
