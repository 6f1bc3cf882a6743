/*
 * Holds the room data for a screen: the context, callback, room table and database operator that
 * RoomDataLoader reads through its fields. It also starts the HTTP load that feeds that loader.
 * Only one request is kept at a time, because each loadRooms call cancels the previous task first.
 * The query and update methods forward to the room table with the current database, so they need
 * both to be set. close cancels any request and clears both, so those methods must not be called
 * after it.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.HttpDataLoader;
import app.sh.iuiot.control.table.CRoom;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RoomDataManager {
    Context context;
    /**
     * Created in the field initializer with this, so it reads the manager's fields when it is
     * called, not at construction.
     */
    GenericDataSource<Room> loader = new RoomDataLoader(this);
    HttpDataLoader<Room> requestTask;
    CRoom roomTable;
    ListCallback callback;
    DbOperator database;

    public RoomDataManager(Context context, ListCallback callback) {
        this.context = context;
        this.callback = callback;
        this.roomTable = new CRoom();
        this.database = new DbOperator(context);
    }

    /**
     * Uses a caller-supplied DbOperator instead of creating one, and close still closes it.
     */
    public RoomDataManager(Context context, DbOperator dbOperator, ListCallback callback) {
        this.context = context;
        this.callback = callback;
        this.roomTable = new CRoom();
        this.database = dbOperator;
    }

    /**
     * Returns null after close, when the operator has been cleared.
     */
    public SQLiteDatabase getDatabase() {
        return database == null ? null : database.getDatabase();
    }

    public void loadRooms(boolean isHttp) {
        if (this.requestTask != null) {
            // Cancels the earlier request before a new one replaces it in requestTask.
            this.requestTask.cancel(true);
        }
        Log.uploadLog(this.context.getApplicationContext(), RoomActivity.class.getName(), "房间界面", "请求获取房间界面", "is_load:" + isHttp + ";user_id:" + UserInfo.userId);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        // The user id is sent as text with a fixed model_id of 3. The URL is the server address
        // followed by the room-info path.
        nameValuePairs.add(new BasicNameValuePair("user_id", new StringBuilder(String.valueOf(UserInfo.userId)).toString()));
        nameValuePairs.add(new BasicNameValuePair("model_id", "3"));
        Log.println("======request_get_room===params==" + nameValuePairs);
        this.requestTask = new HttpDataLoader<>(this.context, this.loader, new StringBuilder(String.valueOf(AppSettings.serverAddress)).append("app-json/app_get_roominfo_byuserid").toString(), isHttp, nameValuePairs);
        this.requestTask.startLoad(new Object[]{new Object()});
    }

    public void saveRoom(Room room) {
        this.roomTable.saveRoom(this.database.getDatabase(), room);
    }

    public void updateRoom(Room room) {
        this.roomTable.updateRoom(this.database.getDatabase(), room);
    }

    public boolean isRoomInUse(int roomId) {
        return this.roomTable.isRoomInUse(this.database.getDatabase(), roomId);
    }

    public void deleteRoom(Room room) {
        this.roomTable.deleteRoom(this.database.getDatabase(), room);
    }

    public ArrayList<Room> getOtherRooms(int roomId) {
        return this.roomTable.queryOtherRooms(this.database.getDatabase(), roomId);
    }

    public ArrayList<Room> getRoomsNotInIr(int type) {
        return this.roomTable.queryRoomsNotInIr(this.database.getDatabase(), type);
    }

    public boolean hasIrOutsideRoom(int irId, int roomId) {
        return this.roomTable.hasIrOutsideRoom(this.database.getDatabase(), irId, roomId);
    }

    public void close() {
        if (this.requestTask != null) {
            this.requestTask.cancel(true);
            this.requestTask = null;
        }
        if (this.roomTable != null) {
            this.roomTable = null;
        }
        if (this.database != null) {
            this.database.close();
            this.database = null;
        }
    }
}
