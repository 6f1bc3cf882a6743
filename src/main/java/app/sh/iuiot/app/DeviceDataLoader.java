/*
 * Data source for one room's devices, owned by DeviceListController. It parses server JSON into
 * Device lists or id-keyed maps, and it stores or syncs them in deviceCache through deviceTable's
 * database. loadData builds a LoadDataResult whose code is the response's status. saveData then
 * persists that result, updates owner.devices and forwards it to dataHolder. clearCache serves the
 * cached room devices instead.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.control.smarthome.SmartHomeDataSource;
import app.sh.iuiot.control.smarthome.SyncServerDataResult;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceDataLoader implements SmartHomeDataSource {
	final DeviceListController owner;

	DeviceDataLoader(DeviceListController owner) {
		this.owner = owner;
	}

	@Override
	public ArrayList<?> getList() {
		// Reads only the rows for owner.roomId from the local cache.
		return owner.deviceCache.queryDevices(owner.deviceTable.getDatabase3(), owner.roomId);
	}

	@Override
	public LoadDataResult loadData(String response) {
		LoadDataResult loadDataResult = new LoadDataResult();
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Text that cannot be parsed gives code 0 with no items.
		if (json != null) {
			loadDataResult.code = JSON.getInt(json, "status");
			// Items are filled only for status 1 with a "list" array; any other status leaves
			// items null. Elements that are not objects are skipped, so 5 entries with one bad
			// entry give 4 devices.
			if (loadDataResult.code == 1) {
				JSONArray dataArray = null;
				try {
					dataArray = json.getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (dataArray != null) {
					int len = dataArray.length();
					ArrayList<Device> list = new ArrayList<Device>(len);
					for (int i = 0; i < len; i++) {
						JSONObject data = null;
						try {
							data = dataArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (data != null) {
							Device device = owner.parseDevice(data);
							list.add(device);
						}
					}
					loadDataResult.items = list;
				}
			}
		} else {
			loadDataResult.code = 0;
		}
		return loadDataResult;
	}

	@Override
	public SyncServerDataResult fetchServerData(String result) {
		Log.println("==decode_from_server2===str===" + result);
		SyncServerDataResult syncResult = new SyncServerDataResult();
		JSONObject json;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		if (json != null) {
			int intStatus = JSON.getInt(json, "status");
			syncResult.resultCode = intStatus;
			if (intStatus == 1) {
				JSONArray dataArray = null;
				try {
					dataArray = json.getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (dataArray != null) {
					int len = dataArray.length();
					// Mirrors loadData but keys devices by getId, so two entries with the same id
					// keep only the later one.
					HashMap<Integer, Device> devices = new HashMap<Integer, Device>(
							len);
					for (int i = 0; i < len; i++) {
						JSONObject data = null;
						try {
							data = dataArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (data != null) {
							Device device = owner.parseDevice(data);
							devices.put(device.getId(), device);
						}
					}
					syncResult.extras = devices;
				}
			}
		} else {
			syncResult.resultCode = 0;
		}
		return syncResult;
	}

	@Override
	public void saveList(ArrayList<?> dataList) {
		if (dataList != null) {
			owner.deviceCache.saveDevices(owner.deviceTable.getDatabase3(),
					(ArrayList<Device>) dataList);
		}
	}

	@Override
	public boolean applySyncResult(SyncServerDataResult syncResult) {
		// With no extras there is nothing to sync, and the result counts as success.
		boolean status = true;
		if (syncResult.extras != null) {
			@SuppressWarnings("unchecked")
			HashMap<Integer, Device> devices = (HashMap<Integer, Device>) syncResult.extras;
			status = owner.deviceCache.syncDevices(owner.deviceTable.getDatabase3(), devices,
					owner.roomId);
		}
		return status;
	}

	@Override
	public void saveData(Object obj) {
		LoadDataResult loadDataResult = (LoadDataResult) obj;
		// For code 1, a set success flag reloads the room's devices through the owner instead of
		// saving the parsed items; otherwise the items are written to the cache. In both cases,
		// non-null items replace owner.devices.
		if (loadDataResult.code == 1) {
			Log.print(loadDataResult.success);
			if (loadDataResult.success) {
				owner.loadRoomDevices();
			} else {
				saveList(loadDataResult.items);
			}
			if (loadDataResult.items != null) {
				owner.devices = (ArrayList<Device>) loadDataResult.items;
			}
		}

		Log.println("status===" + loadDataResult.code
				+ "====mIOnResponseView==" + owner.dataHolder);

		// owner.devices is set to an empty list when null, so dataHolder receives a list even when
		// nothing loaded.
		if (owner.devices == null) {
			owner.devices = new ArrayList<Device>(0);
		}
		if (owner.dataHolder != null) {
			owner.dataHolder.onResponse(loadDataResult.code, loadDataResult.message,
					owner.devices);
		}
	}

	@Override
	public void clearCache() {
		// Replaces the in-memory list with the cached rows and reports them to dataHolder with
		// code 1 and no message.
		owner.devices = owner.deviceCache.queryDevices(owner.deviceTable.getDatabase3(), owner.roomId);
		if (owner.devices == null) {
			owner.devices = new ArrayList<Device>(0);
		}
		if (owner.dataHolder != null) {
			owner.dataHolder.onCacheResponse(1, null, owner.devices);
		}
	}

}
