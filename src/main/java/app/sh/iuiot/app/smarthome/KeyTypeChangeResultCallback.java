/*
 * Handles the answer to a custom key type change sent by KeyTypeConfirmListener. It holds the key
 * and the type the key had before, so a failed change can be undone. The outcome text reaches the
 * user through the activity's handler, which shows it as a dialog when it is not empty.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;
import app.sh.iuiot.smarthome.model.table.Key;

class KeyTypeChangeResultCallback implements RemoteKeyManager.ResultCallback{
		final KeyTypeConfirmListener parent;
		private final Key key;
		private final byte oldType;
		KeyTypeChangeResultCallback(KeyTypeConfirmListener parent, Key key,byte oldType) {
			this.parent = parent;
			this.key = key;
			this.oldType = oldType;
		}

			/**
			 * Any code other than 1 reverts the type. Every result posts 105 with the text and
			 * code to handler.
			 */
			public void onResult(int resultCode, String message, Object data) {
					// Cleared before the result check, so success and failure both release the
					// pending state.
					parent.activity.taskPending = false;
					if(resultCode != 1){
						key.setType(oldType);
					}					
		    		Message msg = parent.activity.handler.obtainMessage();
		    		msg.what = 105;
		    		msg.obj = message;
		    		msg.arg1 = resultCode;
		    		parent.activity.handler.sendMessage(msg);
			}
		};
