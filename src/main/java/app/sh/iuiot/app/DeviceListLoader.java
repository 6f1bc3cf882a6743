/*
 * Fetches the device list of one room from the server and keeps local device records in step.
 * requestDevices posts user_id, room_id and model_id to listUrl through an HttpDataLoader. Its
 * parser is an AllDeviceListParser bound back to this object, which calls the three parse methods
 * to turn JSON entries into AllDevice objects and reports through callback. The DAO wrappers write
 * through dbHelper and deviceDao, the two broadcast methods send parcels under the router request
 * action, and release drops the database and context.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.HttpDataLoader;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.control.table.CAllDevice;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeviceListLoader {

	Context context;
	DbOperator dbHelper;
	DeviceManager dataStore;
	int roomId;
	/**
	 * Built once per instance from AppSettings.serverAddress as it stands when the loader is
	 * created.
	 */
	final String listUrl = AppSettings.serverAddress + "app-json/new_app_get_irdevlist_byroomid"; // 设备列表服务器数据链接
	HttpDataLoader<AllDevice> listRequest;
	GenericDataSource<AllDevice> listListener;
	CAllDevice deviceDao; // 设备操作对象
	/**
	 * Shared with AllDeviceListParser, which reads it on every reply; when it is null, results are
	 * dropped.
	 */
	Callback callback;
	
	public DeviceListLoader(Context context, Callback callback, int roomId) {
		// The parser keeps this reference so it can reach the parse methods and callback.
		listListener = new AllDeviceListParser(this);
		this.context = context;
		dbHelper = new DbOperator(context);
		this.roomId = roomId;
		deviceDao = new CAllDevice();
		this.callback = callback;
	}
	/**
	 * onSuccess comes from the parser's store, onFailure from its remove, and onMessage, with the
	 * power_control text, from its loadData.
	 */
	public interface Callback {
		public void onSuccess(Object response);
		public void onFailure(Object error);
		public void onMessage(String message);
	}
	
	public SQLiteDatabase openDatabase(Context context){
		// A missing or closed database is replaced by a fresh DbOperator; when there is no context
		// to build one, null is returned.
		if(dbHelper.getDatabase3() == null || !dbHelper.getDatabase3().isOpen()){
			if(context == null){
				return null;
			}else{
				dbHelper = new DbOperator(context);
			}
		}
		return dbHelper.getDatabase3();
	}
	
	
	public void loadDevices() {
		requestDevices(true);
	}
	
	public void loadDevices(boolean showLoad) {
		requestDevices(showLoad);
	}

	public void requestDevices(boolean showLoad) {
		String url = listUrl;
		ArrayList<BasicNameValuePair> thparam = new ArrayList<BasicNameValuePair>();
		Log.println("====thparam===" + thparam);
		// user_id is read from the static UserInfo.userId, so it must be set before loading. Each
		// call replaces listRequest with a new loader.
		thparam.add(new BasicNameValuePair("user_id", new StringBuilder().append(UserInfo.userId).toString()));
		thparam.add(new BasicNameValuePair("room_id", new StringBuilder().append(roomId).toString()));
		thparam.add(new BasicNameValuePair("model_id", "6"));
		Log.uploadLog(context.getApplicationContext(), DeviceListActivity.class.getName(), "房内设备列表界面", "请求获取数据", "request_get_data(),flag="+showLoad);
		listRequest = new HttpDataLoader<AllDevice>(context, listListener, url, showLoad, thparam);
		listRequest.startLoad(new Object());
	}
	
	/**
	 * Maps one appliance_list entry: type_id goes to brandId, rc_id goes to typeId, and the group
	 * is set to 0.
	 */
	public AllDevice parseIrDevice(JSONObject json) {
		AllDevice device = new AllDevice();
		
		device.setDeviceId(JSON.getInt(json, "id"));
		device.setBrandId(JSON.getInt(json, "type_id"));
		device.setTypeId(JSON.getInt(json, "rc_id"));
		device.setRoomId(JSON.getInt(json, "room_id"));
		device.setName(JSON.getString(json, "description"));
		device.setGroupId(0);
		
		return device;
	}
	
	/**
	 * Only types 80, 81 and 82 count as IR. For these, the parsers below put name2/name_2 into
	 * the IR code and leave the model empty.
	 */
	public boolean isIrCategory(int type) {
		return (type == 80 || type == 81 || type == 82);
	}
	
	/**
	 * Returns model unchanged unless it is empty. An empty model gives an empty string for the
	 * listed types, and any other type falls back to location. For example, type 20 with location
	 * Hall gives Hall, while type 3 gives an empty string.
	 */
	public static String resolveDisplayName(int type, String model, String location) {
		if (TextUtils.isEmpty(model)) {
			switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 80:
			case 81:
			case 82:
				model = "";
				break;
			default:
				if (TextUtils.isEmpty(location)) {
					model = "";
				} else {
					model = location;
				}
				break;
			}
		}
		return model;
	}
	
	/**
	 * Only the low byte of type chooses the gang count, so 0x0103 is read as 3. Positions past the
	 * last gang, and negative ones, fall to the final branch: type 4 with position 7 gives 4-4,
	 * and type 2 with position -1 gives 2-2. Types not listed give an empty string.
	 */
	public static String positionSuffix(int type, int position) {
		String result = "";
		switch (type & 0x000000FF) {
		case 1:
		case 7:
		case 10:
		case 23:
		case 26:
		case 65:
		case 71:
		case 72:
		case 80:
			result = "1-1";
			break;
		case 2: 
		case 8:
		case 11: 
		case 24:
		case 27: 
		case 66:
		case 81: 
			if (position == 0) {
				result = "2-1";
			} else {
				result = "2-2";
			}
			break;
		case 3: 
		case 9:
		case 12: 
		case 25:
		case 28:
		case 67:
		case 82:
			System.out.println("====pos=="+position);
			if (position == 0) {
				result = "3-1";
			} else if (position == 1) {
				result = "3-2";
			} else {
				result = "3-3";
			}
			break;
		case 4:
		case 68:
			if (position == 0) {
				result = "4-1";
			} else if (position == 1) {
				result = "4-2";
			} else if (position == 2) {
				result = "4-3";
			} else {
				result = "4-4";
			}
			break;
		case 5:
		case 69:
			if (position == 0) {
				result = "5-1";
			} else if (position == 1) {
				result = "5-2";
			} else if (position == 2) {
				result = "5-3";
			} else if (position == 3) {
				result = "5-4";
			} else {
				result = "5-5";
			}
			break;
		case 6:
		case 70:
			if (position == 0) {
				result = "6-1";
			} else if (position == 1) {
				result = "6-2";
			} else if (position == 2) {
				result = "6-3";
			} else if (position == 3) {
				result = "6-4";
			} else if (position == 4) {
				result = "6-5";
			} else {
				result = "6-6";
			}
			break;
		default:
			result = "";
			break;
		}
		return result;
	}
	
	public AllDevice parseDeviceRecord(JSONObject json) {
		AllDevice device = new AllDevice();
		
		device.setDeviceId(JSON.getInt(json, "id"));
		// device_type fills both groupId and brandId, and the IR test below reads it from groupId.
		device.setGroupId(JSON.getInt(json, "device_type"));
		device.setBrandId(device.getGroupId());
		device.setRoomId(JSON.getInt(json, "room_id"));
		device.setName(JSON.getString(json, "pos_name"));
		if (isIrCategory(device.getGroupId())) {
			device.setIrCode(JSON.getString(json, "name2"));
			device.setModel("");
		} else {
			device.setModel(JSON.getString(json, "name2"));
		}
		// device_status is narrowed to a byte, so values above 127 wrap; for example, 200 becomes
		// -56.
		device.setDeviceStatus((byte)JSON.getInt(json, "device_status"));
		device.setAddress(JSON.getString(json, "device_sn"));
		// pos_index counts from one, so subtracting 1 makes the channel count from zero. Any
		// pos_index of 0 or less clamps the channel to 0.
		device.setChannel(JSON.getInt(json, "pos_index") - 1);
		
		if (device.getChannel() < 0) {
			device.setChannel(0);
		}
		
		return device;
	}
	
	/**
	 * Parses one device_list entry. status_1 through status_8 map in order to status1
	 * through status8.
	 */
	public AllDevice parseDeviceFull(JSONObject json) {
		AllDevice device = new AllDevice();
		
		device.setDeviceId(JSON.getInt(json, "id"));
		device.setBrandId(JSON.getInt(json, "device_type"));
		device.setGroupId(JSON.getInt(json, "device_type"));
		device.setRoomId(JSON.getInt(json, "room_id"));
		device.setName(JSON.getString(json, "name"));
		if (isIrCategory(device.getGroupId())) {
			device.setIrCode(JSON.getString(json, "name_2"));
			device.setModel("");
		} else {
			device.setModel(JSON.getString(json, "name_2"));
		}
		
		// name_3 goes to serial, and sn goes to the address that unbindHardware sends as the
		// parcel serial.
		device.setSerial(JSON.getString(json, "name_3"));
		device.setAddress(JSON.getString(json, "sn"));
		device.setUpdateTime(JSON.getString(json, "update_time"));
		device.setStatus1(JSON.getInt(json, "status_1"));
		device.setStatus2(JSON.getInt(json, "status_2"));
		device.setStatus3(JSON.getInt(json, "status_3"));
		device.setStatus4(JSON.getInt(json, "status_4"));
		device.setStatus5(JSON.getInt(json, "status_5"));
		device.setStatus6(JSON.getInt(json, "status_6"));
		device.setStatus7(JSON.getInt(json, "status_7"));
		device.setStatus8(JSON.getInt(json, "status_8"));
		device.setHoursSinceUpdate(JSON.getInt(json, "delta_time"));
		
		return device;
	}
	
	/**
	 * Compares only the low byte, so 0x1E0 (480) counts the same as 224.
	 */
	public static boolean isDoorCategory(int type) {
		return ((type & 0xFF) == 224 || (type & 0xFF) == 88
				|| (type & 0xFF) == 71);
	}
	
	
	/**
	 * Returns -1 for a null device, -2 once release has cleared dbHelper and -3 without a DAO;
	 * otherwise it returns what saveDeviceAnyType returns.
	 */
	public int updateDevice(AllDevice device) {
		if (device == null) {
			return -1;
		}
		
		if (dbHelper == null) {
			return -2;
		}
		
		if (deviceDao == null) {
			return -3;
		}
		
		return deviceDao.saveDeviceAnyType(dbHelper.getDatabase3(), device);
	}
	
	/**
	 * Uses the same -2 and -3 codes as updateDevice; there is no device to check, so there is no
	 * -1.
	 */
	public int updateDeviceName(int roomId, int groupId, String name) {
		if (dbHelper == null) {
			return -2;
		}
		
		if (deviceDao == null) {
			return -3;
		}
		
		return deviceDao.updateDeviceName(dbHelper.getDatabase3(), roomId, groupId, name);
	}
	
	public int deleteDevice(int itemId, int groupId) {
		if (dbHelper == null) {
			return -2;
		}
		
		if (deviceDao == null) {
			return -3;
		}
		
		return deviceDao.deleteDevice(dbHelper.getDatabase3(), itemId, groupId);
	}
	
	/**
	 * Wraps data as the name of a SceneParcel and broadcasts it under the router request action.
	 * After release the context is null, so nothing is sent.
	 */
	public void sendRouterRequest(String data) {
		if (context != null) {
			Intent intent = new Intent();
			SceneParcel sceneParcel = new SceneParcel('\u2010');
			sceneParcel.setName(data);
			intent.setAction("app.sh.iuiot.action_router_request");
			intent.putExtra("router_request_parcel", sceneParcel);
			context.sendBroadcast(intent);
		}
	}
	
	//更新家电设备状态表
	public int updateStatus(String id, int deviceId, int status, int timeout) {
		// These codes sit one step from the other wrappers: -1 means no dbHelper and -2 means no
		// DAO.
		if (dbHelper == null) {
			return -1;
		}
		if (deviceDao == null) {
			return -2;
		}
		return deviceDao.updateIrStatus(dbHelper.getDatabase3(), id, deviceId, status, timeout);
	}
	
	//解除硬件所绑定的设备
	public void unbindHardware(AllDevice item) {
		// A null item sends nothing. Otherwise only its address is used, as the parcel serial,
		// under the same action as sendRouterRequest.
		if (item != null) {
			Intent intent = new Intent();
			DoorParcel doorParcel = new DoorParcel();
			doorParcel.setSn(item.getAddress());
			doorParcel.setCommand((byte) -31);
			doorParcel.setValue(new byte[]{0x03});
			Log.uploadLog(context.getApplicationContext(), DeviceListActivity.class.getName(), "房内设备列表界面", "请求硬件解除绑定设备", "设备序列号："+item.getAddress());
			doorParcel.setCmdType('\u1100');
			intent.setAction("app.sh.iuiot.action_router_request");
			intent.putExtra("router_request_parcel", doorParcel);
			context.sendBroadcast(intent);
		}
	}
	
	/** openDatabase under the callers' name */
	public SQLiteDatabase getDatabase(Context context){
		return openDatabase(context);
	}
	
	/** Saves a device that was just added (updateDevice). */
	public int addDevice(AllDevice device) {
		return updateDevice(device);
	}
	
	/** Removes a deleted device from the local tables; type 0 is wireless (deleteDevice). */
	public int removeDevice(int type, int id) {
		return deleteDevice(type, id);
	}
	
	/** Deleting a device starts with unbinding its hardware; the unbind reply deletes it. */
	public void deleteDevice(AllDevice item) {
		unbindHardware(item);
	}
	
	/** Releases the RF code of a deleted device: the hardware unbind for its serial. */
	public void releaseRfCode(String serialNumber) {
		// A blank AllDevice carrying only the serial is enough, since unbindHardware reads nothing
		// else from it.
		AllDevice item = new AllDevice();
		item.setAddress(serialNumber);
		unbindHardware(item);
	}
	
	public String[] queryDeviceNames(int itemId) {
		return deviceDao.queryIrTypeAndSerial(dbHelper.getDatabase3(), itemId);
	}
	
	
	/**
	 * Afterwards updateDevice, updateDeviceName and deleteDevice return -2, updateStatus returns
	 * -1, and sendRouterRequest sends nothing.
	 */
	public void release() {
		if (dbHelper != null) {
			dbHelper.close(); // close the database connections
			dbHelper = null;
		}
		
		context = null;
	}
}
