/*
 * Fronts smart-home IR device and room data: two HTTP loads fetch the IR list by family id and the
 * rooms by user id into irSource and roomSource, and the other methods pass each local read or
 * change to RoomIrDao together with DbOperator's getDatabase3 database. release() cancels both
 * loads, closes DbOperator and drops the callback.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.IR760;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.smarthome.model.table.UserInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SmartHomeDataManager {

    Context context;
    DataCallback callback;

    /**
     * Field initialisers run before the constructor body, so these sources receive this manager
     * while context and both tables are still null.
     */
    app.sh.iuiot.control.smarthome.GenericDataSource<IR760> irSource = new IrDataSource(this);
    app.sh.iuiot.control.smarthome.GenericDataSource<Room> roomSource = new RoomDataSource(this);

    app.sh.iuiot.control.table.RoomIrDao roomTable;
    app.sh.iuiot.control.table.DbOperator tableHelper;

    app.sh.iuiot.control.smarthome.HttpDataLoader<IR760> irLoader;
    app.sh.iuiot.control.smarthome.HttpDataLoader<Room> roomLoader;

    public SmartHomeDataManager(Context context, DataCallback callback) {
        this.context = context;
        this.callback = callback;

        tableHelper = new app.sh.iuiot.control.table.DbOperator(context);
        roomTable = new app.sh.iuiot.control.table.RoomIrDao(context);
    }

    public void loadIrList(boolean isShowProgress) {
        // A load still running is cancelled so only the newest IR request is kept.
        if (irLoader != null)
            irLoader.cancel(true);

        // The path is appended straight to serverAddress, so that address must end with a slash.
        String irListUrl = AppSettings.serverAddress + "app-json/app_get_irlist_by_familyid";
        ArrayList nvps = new ArrayList();
        // familyId is read now, so a change of family needs another call.
        nvps.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));

        irLoader = new app.sh.iuiot.control.smarthome.HttpDataLoader<IR760>(context, irSource, irListUrl,
                isShowProgress, nvps);
        // startLoad gets a single new Object() argument; the request parameters travel in nvps.
        irLoader.startLoad(new Object[]{new Object()});
    }

    public void loadRooms(boolean isShowProgress) {
        if (roomLoader != null)
            roomLoader.cancel(true);

        ArrayList nvps = new ArrayList();
        nvps.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));

        roomLoader = new app.sh.iuiot.control.smarthome.HttpDataLoader<Room>(context, roomSource,
                AppSettings.serverAddress + "app-json/app_get_roominfo_byuserid",
                isShowProgress, nvps);
        roomLoader.startLoad(new Object[]{new Object()});
    }

    /**
     * Each database method fetches getDatabase3() per call instead of keeping a handle.
     */
    public SQLiteDatabase getDatabase() {
        return tableHelper.getDatabase3();
    }

    public boolean hasVisibleIrRoom(String irSn) {
        return roomTable.hasVisibleIrRoom(tableHelper.getDatabase3(), irSn);
    }

    public void bindIrToRoom(IR760 ir, int roomId) {
        roomTable.bindIrToRoom(tableHelper.getDatabase3(), ir, roomId);
    }

    public void unbindIr(String irSn, int familyId) {
        roomTable.unbindIr(tableHelper.getDatabase3(), irSn, familyId);
    }

    public void updateIr(IR760 ir) {
        roomTable.updateIr(tableHelper.getDatabase3(), ir);
    }

    public void deleteIr(String irSn, int familyId) {
        roomTable.deleteIrBySerial(tableHelper.getDatabase3(), irSn, familyId);
    }

    public void saveRoom(Room room) {
        roomTable.saveRoom(tableHelper.getDatabase3(), room);
    }

    public void updateRoom(Room room) {
        roomTable.updateRoom(tableHelper.getDatabase3(), room);
    }

    public boolean isRoomInUse(int id) {
        return roomTable.isRoomInUse(tableHelper.getDatabase3(), id);
    }

    public void deleteRoom(Room room) {
        roomTable.deleteRoom(tableHelper.getDatabase3(), room);
    }

    /**
     * Loads are cancelled before the database helper closes; afterwards every database method
     * throws NullPointerException, while the load methods still create new loaders.
     */
    public void release() {
        if (irLoader != null) {
            irLoader.cancel(true);
            irLoader = null;
        }

        if (roomLoader != null) {
            roomLoader.cancel(true);
            roomLoader = null;
        }

        if (roomTable != null) {
            roomTable = null;
        }

        if (tableHelper != null) {
            tableHelper.close();
            tableHelper = null;
        }

        callback = null;
    }

    /**
     * Four notifications with untyped payloads that each receiver must cast; this class itself
     * never calls them.
     */
    public interface DataCallback {
        void onLoaded(Object data);

        void onUpdated(Object data);

        void onDeleted(Object data);

        void onError(Object data);
    }

}
