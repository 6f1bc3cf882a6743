/*
 * Handles the server reply to deleting one key. On confirmed success it removes the key from the
 * owner's keyMap, keyList and local database and clears currentKey. It then reports status,
 * message and key to the ResultCallback.
 */
package app.sh.iuiot.control.smarthome;

import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class KeyDeleteListener implements NetClient.ResponseCallback{
	
	final RemoteKeyManager owner;
	
	private final Key key;
	private final RemoteKeyManager.ResultCallback callback;
	
	KeyDeleteListener(RemoteKeyManager owner, Key key, RemoteKeyManager.ResultCallback callback){
		this.owner = owner;
		this.key = key;
		this.callback = callback;
	}
	
	@Override
	public void onResult(int status, String str) {
		JSONObject tempObj = null;
		Log.println("====on===change---name===msg==" + str);
		// A transport status other than 1 is passed through with its own text, or with a default
		// delete-failure message if that text is empty.
		if(status == 1){
			try {
				tempObj = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (tempObj != null) {
				status = JSON.getInt(tempObj, "status");
				if ( status == 1) {
					// Whenever owner.handler is null at one of these checks, the method returns
					// without calling the callback.
					if(owner.handler == null || owner.keyMap == null) return;
					if (owner.keyMap != null && owner.keyMap.size() > 0) {
						// keyMap is keyed by property type, not by key id, while the database row
						// is deleted by id.
						owner.keyMap.remove(Integer.valueOf(key.getPropertyType()));
					}
					if(owner.handler == null || owner.keyList == null) return;
					if (owner.keyList != null && owner.keyList.size() > 0) {
						owner.keyList.remove(key);
					}
					int result = 0;
					try{
						if(owner.handler == null || owner.remoteTable == null || owner.dbHelper == null) return;
						result = owner.remoteTable.deleteKey(owner.dbHelper.getDatabase(), key.getId());
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(owner.handler == null) return;
					owner.currentKey = null;
					// On success the callback receives status 1 and an empty message.
					str = "";
					Log.println("===local change_name===" + result + "===type==" + status);
				} else if (status == 0) {
					str = "Error:500,删除按键失败，因为该按键是系统按键或者已经不存在";
				} else if (status == -2) {
					str = "Error:401,删除按键失败，因为遥控器不存在";
				} else {
					str = "Error:401,删除按键失败";
				}
			}else{
				status = -1;
				str = "Error:401,删除按键失败";
			}
		}else if(TextUtils.isEmpty(str)){
			str = "Error:401,删除按键失败";
		}
		if(callback != null){
			callback.onResult(status , str, key);
		}
	}
}
