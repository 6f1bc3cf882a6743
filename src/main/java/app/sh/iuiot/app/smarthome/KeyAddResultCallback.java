/*
 * Handles the answer to adding a custom key. On failure it restores the previous name; on success
 * with type 0 it adds the key to the controller's keys. Either way it then clears the pending flag
 * and posts 105 with the text and code.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;
import app.sh.iuiot.smarthome.model.table.Key;

class KeyAddResultCallback implements RemoteKeyManager.ResultCallback{
		final KeyNameInputListener parent;
		private final Key key;
		private final String oldKeyName;
		private final int type;
		/**
		 * type is 0 for an add, as passed by KeyNameInputListener.
		 */
		KeyAddResultCallback(KeyNameInputListener parent, Key key,String oldKeyName, int type) {
			this.parent = parent;
			this.key = key;
			this.oldKeyName = oldKeyName;
			this.type = type;
		}

			public void onResult(int resultCode, String message, Object data) {
					// Code 1 is success; any other code puts back oldKeyName, because the new name
					// was set on the key before the request.
					if(resultCode != 1){
						key.setKeyName(oldKeyName);
					}else{
						if(type == 0){
							//添加成功后，直接将按键就加入按键集合key中
							parent.activity.controller.addKey(key);
						}
					}
					parent.activity.taskPending = false;
					if(parent.activity.handler != null){
						Message msg = parent.activity.handler.obtainMessage();
						msg.what = 105;
						msg.obj = message;
						msg.arg1 = resultCode;
						//如果前面出现异常，handler为空，会导致崩溃
						if(parent.activity.handler != null)
						parent.activity.handler.sendMessage(msg);
					}
			}
		};
