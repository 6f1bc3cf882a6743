package app.sh.iuiot.app;

import android.content.Context;

import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.Room;

/**
 * The name the room screens use for RoomDataManager: it loads the family's rooms and keeps the
 * local room table in step with what the server saved or deleted.
 */
public class RoomListLoader extends RoomDataManager {

    public RoomListLoader(Context context, ListCallback callback) {
        super(context, callback);
    }

    public RoomListLoader(Context context, DbOperator dbOperator, ListCallback callback) {
        super(context, dbOperator, callback);
    }

    /** A room the server added: stored locally. */
    public void insert(Room room) {
        this.roomTable.saveRoom(this.database.getDatabase(), room);
    }

    /** A room the server renamed: stored locally. */
    public void update(Room room) {
        saveRoom(room);
    }

    /** A room the server deleted: removed locally with its devices. */
    public void delete(Room room) {
        this.roomTable.deleteRoom(this.database.getDatabase(), room);
    }
}
