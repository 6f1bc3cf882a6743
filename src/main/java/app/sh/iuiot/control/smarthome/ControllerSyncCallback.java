/*
 * Connects ControllerCallback to a RemoteKeyManager. load reads the controller from the local
 * database, loadByKey turns a server JSON body into a LoadKeyResult, and store writes a fetched
 * controller locally. remove and update receive the finished load or update result, copy it into
 * the owner's fields, then call onKeysReturned or onKeysFetched. Database work in load and store
 * is skipped once the owner's getDataRequest is missing or inactive. contains accepts everything,
 * so an update result with code 1 keeps that code.
 */
package app.sh.iuiot.control.smarthome;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.smarthome.model.table.RemoteController;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ControllerSyncCallback implements ObjectStore{
	
	final RemoteKeyManager owner;
	
	ControllerSyncCallback(RemoteKeyManager owner){
		this.owner = owner;
	}
	
	@Override
	public boolean contains(Object obj) {
		Log.println("===========update_location============");
		return true;
	}

	@Override
	public void update(Object obj) {
		Log.println("===========on_update_finish============");
		// busy is set to true here and is never cleared in this class.
		owner.busy = true;
		int status = -1;
		boolean success = false;
		String msg = "";
		try {
			LoadKeyResult resultObj = (LoadKeyResult)obj;
			if (resultObj == null) {
				if (owner.context != null) {
					msg = owner.context.getString(R.string.upgrade_fail);
				}
			}else{
				// success is true for any non-null result, even when its code reports a failure;
				// the code travels separately as status.
				success = true;
				msg = resultObj.message;
				status = resultObj.code;
				if (resultObj.code == 1) {
					RemoteController tempObj = (RemoteController) resultObj.key;
					if (tempObj != null) {
						owner.remoteController = tempObj;
						owner.irSerial = owner.remoteController.getIrSn();
						owner.irType =  owner.remoteController.getIrType();
					}
					// Without a context the method returns here, after the controller fields are
					// set but before invalidId is set or onKeysFetched is called.
					if (owner.context == null) {
						return;
					}
					msg = owner.context.getString(R.string.upgrade_success);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (owner.context != null) {
				msg = owner.context.getString(R.string.upgrade_fail);
			}
		}
		// invalidId becomes 1 on success, or -4 when the refreshed controller has no IR serial.
		// Any other status is copied, and a null result leaves -1.
		if(status == 1){
			owner.invalidId = 1;
			// without a bound IR forwarding device
			if(TextUtils.isEmpty(owner.irSerial)){
				owner.invalidId = -4;
			}
		}else{
			owner.invalidId = status;
		}
		if (owner.context != null) {
			Log.uploadLog(
					owner.context.getApplicationContext(), 
					owner.context.getClass().getName(),
					"遥控器界面", 
					"更新遥控器按键结果",
					"状态："+status+";信息："+msg
			);
		}
		owner.onKeysFetched(success, status, msg);
	}
	
	@Override
	public Object load() {
		Object obj = null;
		Log.println("===========load_location============");
		// When the request is gone, no query runs and null is returned, which sends RequestThread
		// on to the network.
		if(owner.getDataRequest != null && !owner.getDataRequest.isInactive()){
			obj = owner.remoteTable.queryRemoteController(owner.dbHelper.getDatabase(), owner.remoteId);
		}
		return obj;
	}

	@Override
	public void remove(Object obj) {
		Log.println("===========load_finish============");
		boolean success = false;
		int status = -1;
		String msg = "";
		try {
			LoadKeyResult resultObj = (LoadKeyResult)obj;
			if (resultObj == null) {
				success = false;
				status = -1;
				msg = "";
			}else{
				Log.println("===resultObj===islocal==" + resultObj.success);
				msg = resultObj.message;
				status = resultObj.code;
				if (resultObj.code == 1) {
					success = true;
					RemoteController tempObj = (RemoteController) resultObj.key;
					Log.println("====tempObj===isnull===" + (tempObj != null));
					if (tempObj != null) {
						owner.remoteController = tempObj;
						Log.println("=====loand_finish()======rcObj==" + owner.remoteTable.describeRemoteController(owner.remoteController));
						// If the request has ended, the method returns before invalidId is set and
						// before onKeysReturned, so the owner is not notified.
						if(owner.getDataRequest == null || owner.getDataRequest.isInactive()) return;
						// The result's success flag shows where the controller came from. true
						// means RequestThread found it locally, so a network refresh is requested.
						// false means it came from the server, so it is saved to the database.
						if (resultObj.success) {
							owner.requestUpdateData();
						} else {
							store(tempObj);
						}
					} else {
						if (owner.context == null) {
							return;
						}
						if(owner.getDataRequest == null || owner.getDataRequest.isInactive()) return;
						if (resultObj.success) {
							owner.requestUpdateData();
						}
						// Marks the result object itself as failed and replaces the message with
						// the load-failure text.
						resultObj.code = -1;
						if (owner.context == null) {
							return;
						}
						msg = owner.context.getString(R.string.load_data_fail);
					}
				}else if(resultObj.code > 99){
					// 网络错误
					status = resultObj.code;
					success = false;
				}else{
					success = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = -1;
			if (owner.context == null) {
				return;
			}
			msg = owner.context.getString(R.string.load_data_fail);
		}
		// Unlike update, any status other than 1, including network codes above 99, collapses
		// invalidId to -1.
		if(status == 1){
			owner.invalidId = 1;
		}else{
			owner.invalidId = -1;
		}
		if (owner.context != null) {
			Log.uploadLog(
					owner.context.getApplicationContext(), 
					owner.context.getClass().getName(),
					"遥控器界面", 
					"加载遥控器按键结果",
					"状态："+status+";信息："+msg
			);
			owner.onKeysReturned(success, status, msg);
		}
	}

	@Override
	public void store(Object obj) {
		Log.println("===========insert_to_local============");
		try {
			// Null input, or a request that has ended, skips the insert. Insert errors are printed
			// and dropped.
			if(obj == null || owner.getDataRequest == null || owner.getDataRequest.isInactive()) return;
			owner.remoteTable.insertRemoteController(owner.dbHelper.getDatabase(), (RemoteController)obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object loadByKey(String key) {
		Log.println("decode_from_server=====str====================="+ key);
		LoadKeyResult resultObj = new LoadKeyResult();
		JSONObject tempObj = null;
		try {
			tempObj = new JSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (tempObj != null) {
			// The body's status field becomes the code. Only status 1 builds a RemoteController;
			// its local id is the owner's remoteId, while the server's id goes to serverRcId.
			resultObj.code = JSON.getInt(tempObj, "status");
			String powerCon = JSON.getString(tempObj, "power_control");
			Log.println("=======================================resultObj.status：" + resultObj.code);
			if (resultObj.code == 1) {
				RemoteController rc_obj = new RemoteController();
				rc_obj.setId(owner.remoteId);
				rc_obj.setDescription(JSON.getString(tempObj, "description"));
				rc_obj.setPicturePath(JSON.getString(tempObj, "ref_picture_directory_path"));
				int find = JSON.getInt(tempObj, "zzgx_rc_id");
				rc_obj.setServerRcId(find);
				rc_obj.setStatus(0);
				rc_obj.setUserId(JSON.getInt(tempObj, "user_id"));
				rc_obj.setUpdateTime(JSON.getString(tempObj, "update_time"));
				rc_obj.setIrSn(JSON.getString(tempObj, "ir_sn"));
				rc_obj.setDeviceType(JSON.getInt(tempObj, "device_type"));
				JSONArray obj_array = null;
				try {
					obj_array = tempObj.getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Keys are mapped by their own id, so a repeated id keeps the last entry. A
				// missing list leaves an empty map and sets code -1, yet the controller is still
				// attached.
				HashMap<Integer, Key> keyList = new HashMap<Integer, Key>(0);
				if (obj_array != null) {
					int length = obj_array.length();
					keyList = new HashMap<Integer, Key>(length);
					JSONObject key_obj = null;
					for (int i = 0; i < length; i++) {
						try {
							key_obj = obj_array.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (key_obj != null) {
							Key temp = new Key();
							temp.setId(JSON.getInt(key_obj, "id"));
							temp.setType((byte)JSON.getInt(key_obj, "type"));
							temp.setText(JSON.getString(key_obj, "text"));
							temp.setIrCode(JSON.getString(key_obj, "ir_code"));
							temp.setIrCode2(JSON.getString(key_obj, "ir_code2"));
							temp.setRcId(JSON.getInt(key_obj, "rc_id"));
							temp.setPropertyType(JSON.getInt(key_obj, "property_id"));
							temp.setServerKeyId(JSON.getInt(key_obj, "zzgx_irkey_id"));
							keyList.put(temp.getId(), temp);
						}
					}
				}else{
					resultObj.code = -1;
				}
				if(owner.studyListener != null){
					owner.studyListener.setPowerControl(powerCon);
				}
				rc_obj.setKeyMap(keyList);
				resultObj.key = rc_obj;
			}else{
				Log.println("============resultObj.result=rc_obj;====================");
				if(owner.context != null){
					resultObj.message = owner.context.getString(R.string.get_rc_error);
				}
			}
		} else {
			Log.println("============resultObj.status=-1;====================");
			resultObj.code = -1;
			if(owner.context != null){
				resultObj.message = owner.context.getString(R.string.get_rc_error);
			}
		}
		// The failure codes -1 to -6 replace any earlier message with fixed text. Other codes keep
		// theirs, so status 0 keeps get_rc_error.
		switch(resultObj.code){
		case -1:
			resultObj.message = "当前遥控器按键信息失败";
			break;
		case -5:
			resultObj.message = "当前绑定的遥控器不存在";
			break;
		case -4:
			resultObj.message = "没有绑定遥控转发设备";
			break;
		case -2:
			resultObj.message = "当前电器不存在，可能已经被删除";
			break;
		case -6:
			resultObj.message = "当前电器没有绑定遥控器";
			break;
		case -3:
			resultObj.message = "当前电器没有绑定房间";
			break;
		}
		return resultObj;
	}
}
