/*
 * Adapts the room list to the generic data source contract used by SmartHomeDataManager. It reads
 * and writes rooms through the manager's room table and database, and turns a server JSON response
 * into a LoadDataResult. Its remove and store hooks forward the given value to the manager's
 * callback, as onDeleted and onError, when a callback is set.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoomDataSource implements GenericDataSource<Room> {
	final SmartHomeDataManager owner;

	RoomDataSource(SmartHomeDataManager owner) {
		this.owner = owner;
	}
	@Override
	public ArrayList<Room> getItems() {
		return owner.roomTable.queryRooms(owner.tableHelper.getDatabase());
	}

	@Override
	public LoadDataResult loadData(String response) {
		Log.println("========room========result.decode_from_server2==" + response);
		LoadDataResult result = new LoadDataResult();
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObj != null) {
			// Unlike the IR source, a status of 0 is not turned into success: any status other
			// than 1 is returned as is, with items unset.
			result.code = JSON.getInt(jsonObj, "status");
			if (result.code == 1) {
				JSONArray jsonArray = null;
				try {
					// The array key here is list; if it is absent while status is 1, the result
					// becomes -10.
					jsonArray = jsonObj.getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonArray != null) {
					int len = jsonArray.length();
					JSONObject subObj = null;
					ArrayList<Room> list = new ArrayList<Room>(len);
					for (int i = 0; i < len; i++) {
						try {
							subObj = jsonArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (subObj != null) {
							Room room = new Room();
							// Each object supplies id, family_id, room_name, ir_sn and icon.
							int id = JSON.getInt(subObj, "id");
							int familyId = JSON.getInt(subObj, "family_id");
							String roomName = JSON.getString(subObj, "room_name");
							String irSn = JSON.getString(subObj, "ir_sn");
							String icon = JSON.getString(subObj, "icon");
							
							room.setId(id);
							room.setFamilyId(familyId);
							room.setRoomName(roomName);
							room.setIrSn(irSn);
							room.setIcon(icon);
							list.add(room);
						}
					}
					result.items = list;
				} else {
					result.code = -10; // 解码失败
				}
			}
		} else {
			result.code = -10; // 解码失败
		}
		return result;
	}

	@Override
	public void addItems(ArrayList<Room> list) {
		Log.println("===insert room===========");
		owner.roomTable.insertRooms(owner.tableHelper.getDatabase(), list);
	}

	@Override
	public boolean replaceItems(ArrayList<Room> list) {
		// A null list returns false and leaves the stored rooms untouched.
		if (list != null) {
			return owner.roomTable.replaceRooms(owner.tableHelper.getDatabase(), list);
		}
		return false;
	}
	
	@Override
	public void remove(Object value) {
		if (owner.callback != null) {
			// Reports the value through onDeleted.
			owner.callback.onDeleted(value);
		}
	}

	@Override
	public void store(Object value) {
		if (owner.callback != null) {
			// Reports the value through onError.
			owner.callback.onError(value);
		}
	}
}
