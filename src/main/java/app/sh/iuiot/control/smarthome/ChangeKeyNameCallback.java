/*
 * Handles the server reply to renaming a remote key. On success it reads the new key_id and rc_id.
 * If the remote's id changed, it moves the remote and every key in keyMap to the new rc id. It
 * then updates the database through remoteTable.changeKeyName with a type code (0 for a remote id
 * change, 1 for a key id change, 2 for no change), sets the new ids on the key and refreshes its
 * state. Status -2, status 1 and any other status each map to their own message text, which goes
 * to the listener with the key. The method returns without notifying the listener when the handler
 * or the remote state it needs is null.
 */
package app.sh.iuiot.control.smarthome;

import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改按键名称回调
 *
 */
class ChangeKeyNameCallback implements NetClient.Callback {
	private final Key key;
	private final RemoteKeyManager.ResultCallback listener;
	final RemoteKeyManager controller;

	ChangeKeyNameCallback(RemoteKeyManager controller, Key key, RemoteKeyManager.ResultCallback listener) {
		this.controller = controller;
		this.key = key;
		this.listener = listener;
	}

	@Override
	public void onResult(int status, String result) {
		Log.debug("====on===change---name===msg==" + result);
		if (status == 1) {// 请求成功
			JSONObject resultDatas = null;
			try {
				resultDatas = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultDatas == null) {// 解析失败
				// Parse failure becomes status -1, which the switch below turns into the generic
				// failure text.
				status = -1;
			} else {
				int newRcId;
				status = JSON.getInt(resultDatas, "status");
				if (status == 1) {
					int newKeyId;
					{// 成功
						newKeyId = JSON.getInt(resultDatas, "key_id");
						newRcId = JSON.getInt(resultDatas, "rc_id");
					}
					// 0: 遥控器ID变化, 1: 按键ID变化, 2: 按键ID不变
					int type = 1;
					{
						if (controller.handler == null || controller.remoteController == null) {
							return;
						}
						Log.debug("====rcObj.id===" + controller.remoteController.getId()
								+ "===new_rc_id===" + newRcId);

						if (controller.remoteController.getId() != newRcId) {// 遥控器ID不一致
							// 更新遥控器ID
							controller.remoteController.setOldId(controller.remoteController.getId());
							controller.remoteController.setId(newRcId);
							if (controller.handler == null || controller.keyMap == null) {
								return;
							}
							for (int keyId : controller.keyMap.keySet()) {
								if (controller.handler == null
										|| controller.keyMap == null) {
									return;
								}
								controller.keyMap.get(keyId).setRcId(newRcId);
							}
							// A remote id change takes precedence: type stays 0 even if the key id
							// also changed.
							type = 0;
						} else if (key.getId() == newKeyId) {
							type = 2;
						}
					}
					int localResult;
					try {
						if (controller.handler == null || controller.remoteTable == null
								|| controller.dbHelper == null) {
							return;
						}
						localResult = controller.remoteTable.changeKeyName(controller.dbHelper.getDatabase(), key,
								controller.remoteController, controller.deviceId, newKeyId, type);
					} catch (Exception e) {
						// A local database failure is only logged; the in-memory update and the
						// listener still go ahead with the server's status.
						localResult = 0;
						e.printStackTrace();
					}
					Log.debug("===local change_name===" + localResult + "===type=="
							+ type);
					key.setRcId(newRcId);
					key.setId(newKeyId);
					controller.remoteId = newRcId;
					// Refreshes the controller's view of this key, using the key's current state
					// and 0.
					controller.updateKeyState(key.getState(), (byte) 0);
				}
			}
			switch (status) {
				case -2:
					result = "Error:401,修改按键失败，因为遥控器不存在";
					break;
				case 1:
					result = "";
					break;
				default:
					result = "Error:401,设置失败";
					break;
			}

		} else {
			// Transport failures keep any non-empty error text and fall back to the generic
			// failure message only when it is empty.
			if (TextUtils.isEmpty(result)) {
				result = "Error:401,设置失败";
			}
		}
		if (listener != null) {
			listener.onResult(status, result, key);
		}
	}
}
