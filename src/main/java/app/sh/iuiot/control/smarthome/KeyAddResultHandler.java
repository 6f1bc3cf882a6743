/*
 * Handles the server reply to a request that adds a key to a remote controller. A reply with
 * status 1 updates the controller and key ids held in the shared owner and saves the key locally.
 * Every other status is turned into an error message. The code, message and key then go to the
 * listener.
 */
package app.sh.iuiot.control.smarthome;

import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class KeyAddResultHandler implements NetClient.ResultCallback {
	/**
	 * Shared state: its handler, remoteController, keyMap, remoteTable, dbHelper, deviceId and
	 * remoteId are read here or updated here.
	 */
	final RemoteKeyManager owner;
	private final Key key;
	private final RemoteKeyManager.ResultCallback listener;

	
	KeyAddResultHandler(RemoteKeyManager owner, Key key, RemoteKeyManager.ResultCallback listener) {
		this.owner = owner;
		this.key = key;
		this.listener = listener;
	}

	@Override
	public void onResult(int code, String result) {
		Log.println("====on===change---name===msg==" + result);
		String errorMsg = result;
		// Code 1 means a body arrived, so the body's JSON "status" replaces code.
		if (code == 1) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject == null) {
				// An unparseable body becomes -1, which gets the generic message below.
				code = -1;
			} else {
				code = JSON.getInt(jsonObject, "status");
				if (code == 1) {
					int new_key_id = JSON.getInt(jsonObject, "key_id");
					int new_rc_id = JSON.getInt(jsonObject, "rc_id");
					int local_property_id = JSON.getInt(jsonObject, "property_id");
					// If the handler or controller is gone, the method returns and the listener is
					// not called.
					if(owner.handler == null || owner.remoteController == null)
						return;
					Log.println("====rcObj.id===" + owner.remoteController.getId() + "===new_rc_id===" + new_rc_id);
					// If the server assigned another controller id, the old id is kept and every
					// key in keyMap is moved to it. For example, local id 5 and server id 12 give
					// oldId 5, id 12, and rcId 12 on each key.
					if (owner.remoteController.getId() != new_rc_id) {
						owner.remoteController.setOldId(owner.remoteController.getId());
						owner.remoteController.setId(new_rc_id);
						
						if(owner.handler == null || owner.keyMap == null)
							return;
						
					    for (Integer itm : owner.keyMap.keySet()) {
					    
					    	if(owner.handler == null || owner.keyMap == null)
								return;
					    	Key keyObj = owner.keyMap.get(itm);
					    	keyObj.setRcId(new_rc_id);
					    }
					}
					key.setPropertyType(local_property_id);
					int local_change_name;
					
					try {
						if(owner.handler == null || owner.remoteTable == null || owner.dbHelper == null)
							
							return;
						// Any exception while saving is logged, and local_change_name becomes 0.
						local_change_name = owner.remoteTable.saveKey(owner.dbHelper.openDatabase(), key,
								owner.remoteController, owner.deviceId, new_key_id,
								1);
					} catch (Exception e) {
						local_change_name = 0;
						e.printStackTrace();
					}
					Log.println("===local change_name===" + local_change_name
							+ "===type==1");
					
					key.setRcId(new_rc_id);
					key.setKeyId(new_key_id);
					owner.remoteId = new_rc_id;
					
				}
			}
			// Status -2 selects the controller-missing message, 1 gives an empty message, and any
			// other value gives the generic failure.
			switch (code) {
			case -2:
				errorMsg = "Error:401,添加按键失败，因为遥控器不存在";
				break;

			case 1:
				errorMsg = "";
				break;

			default:
				errorMsg = "Error:401,添加按键失败";
				break;
			}

		} else {
			// When the code is not 1, the raw result is kept as the message unless it is empty.
			if (TextUtils.isEmpty(result))
				errorMsg = "Error:401,添加按键失败";
		}
		if(null != listener)
			listener.onResult(code, errorMsg, key);
	}
}
