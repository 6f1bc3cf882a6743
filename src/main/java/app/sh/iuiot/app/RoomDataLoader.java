/*
 * Supplies rooms to the generic data loader. It reads and writes the room table through the
 * manager's database, turns a server reply into a LoadDataResult, and hands results to the
 * manager's callback. The reply is parsed as JSON with a status field. Status 1 reads the list
 * array into Room objects, status 0 yields an empty list with a no-data message, and other codes
 * get an error message. remove delivers a result to onListLoaded and store delivers one to
 * onListRefreshed.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoomDataLoader implements GenericDataSource<Room> {
    final RoomDataManager manager;

    RoomDataLoader(RoomDataManager manager) {
        this.manager = manager;
    }

    @Override
    public ArrayList<Room> getItems() {
        return this.manager.roomTable.loadRooms(this.manager.database.getDatabase());
    }

    @Override
    public LoadDataResult loadData(String roomData) {
        JSONObject jsonObject = null;
        Log.println("========room========result.decode_from_server2==" + roomData);
        LoadDataResult loadDataResult = new LoadDataResult();
        JSONObject json = null;
        try {
            json = new JSONObject(roomData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            loadDataResult.code = JSON.getInt(json, "status");
            String power = JSON.getString(json, "power_control");
            if (loadDataResult.code == 1) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = json.getJSONArray("list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    ArrayList items = new ArrayList<>(length);
                    int index = 0;
                    while (index < length) {
                        // on a parse error the previous element stays in jsonObject
                        try {
                            jsonObject = jsonArray.getJSONObject(index);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Because jsonObject keeps the last good element, a failed read at index 2
                        // adds a second Room built from index 1. A failed read at index 0 adds
                        // nothing.
                        if (jsonObject != null) {
                            Room room = new Room();
                            room.setId(JSON.getInt(jsonObject, "id"));
                            room.setFamilyId(JSON.getInt(jsonObject, "family_id"));
                            room.setName(JSON.getString(jsonObject, "room_name"));
                            room.setIrSn(JSON.getString(jsonObject, "ir_sn"));
                            room.setIcon(JSON.getString(jsonObject, "icon"));
                            items.add(room);
                        }
                        index++;
                    }
                    loadDataResult.items = items;
                } else {
                    // A status of 1 with no list array becomes -1, so the error branch below sets
                    // the get_data_err message.
                    loadDataResult.code = -1;
                }
            }
            // This check runs after list parsing, so a 1 that became -1 also reaches the error
            // case. Status 0 gets an empty list instead of leaving items unset.
            if (loadDataResult.code == 0) {
                loadDataResult.message = this.manager.context.getString(R.string.no_data);
                loadDataResult.items = new ArrayList<>(0);
            } else if (loadDataResult.code != 1) {
                loadDataResult.message = this.manager.context.getString(R.string.get_data_err);
            }
            // The power_control string goes to the callback's onError whenever the reply parsed as
            // JSON, for any status, success included.
            if (this.manager.callback != null) {
                this.manager.callback.onError(power);
            }
        } else {
            // A body that is not valid JSON ends with code -1 and the error message, and the
            // callback is not called here.
            loadDataResult.code = -1;
            loadDataResult.message = this.manager.context.getString(R.string.get_data_err);
        }
        return loadDataResult;

    }

    @Override
    public void addItems(ArrayList<Room> rooms) {
        Log.println("===insert room===========");
        this.manager.roomTable.saveRooms(this.manager.database.getDatabase(), rooms);
    }

    @Override
    public boolean replaceItems(ArrayList<Room> items) {
        // A null list returns false without touching the database. Otherwise the room table's
        // result is returned.
        return items != null ? this.manager.roomTable.replaceRooms(this.manager.database.getDatabase(), items) : false;
    }

    @Override
    public void remove(Object result) {
        LoadDataResult loadDataResult = (LoadDataResult) result;
        Log.println("========room========result.isLocal==" + loadDataResult.success);
        if (loadDataResult != null) {
            if (this.manager.callback != null) {
                // Passes the result's code, message and items to onListLoaded unchanged. store
                // does the same with onListRefreshed.
                this.manager.callback.onListLoaded(loadDataResult.code, loadDataResult.message, loadDataResult.items);
            }
        } else if (this.manager.callback != null) {
            this.manager.callback.onListLoaded(loadDataResult.code, loadDataResult.message, loadDataResult.items);
        }
    }

    @Override
    public void store(Object result) {
        LoadDataResult loadDataResult = (LoadDataResult) result;
        Log.println("========room========result.isLocal==" + loadDataResult.success);
        if (loadDataResult != null) {
            if (this.manager.callback != null) {
                this.manager.callback.onListRefreshed(loadDataResult.code, loadDataResult.message, loadDataResult.items);
            }
        } else if (this.manager.callback != null) {
            // In this branch the callback gets code 400 with no message and no items.
            this.manager.callback.onListRefreshed(400, null, null);
        }
    }
}
