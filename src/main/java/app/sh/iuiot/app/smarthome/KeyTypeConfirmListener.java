/*
 * On confirm, sets the key to the type chosen in the dialog and sends it through requestRenameKey.
 * The old type is kept, so KeyTypeChangeResultCallback or a failed send can restore it.
 */
package app.sh.iuiot.app.smarthome;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Key;

class KeyTypeConfirmListener implements DialogInterface.OnClickListener {
	final RCCustomActivity2 activity;
	private final Key key;
	KeyTypeConfirmListener(RCCustomActivity2 activity, Key key) {
		this.activity = activity;
		this.key = key;
	}

		public void onClick(DialogInterface dialog, int which) {
			byte oldType = key.getType();
			key.setType(activity.currentPropertyType);
			// Reset so the next type dialog starts from 0.
			activity.currentPropertyType = 0;
			
			activity.showLoading("正在更改按键类型...");
	    	int cmdId = -1;
	    	activity.taskPending = true;
	    	cmdId = activity.controller.requestRenameKey(key, new KeyTypeChangeResultCallback(this,key, oldType));

			// A negative id counts as failure: loading, the key's type and the pending flag are
			// undone here, and a failure toast is shown.
			if (cmdId < 0) {
				activity.dismissLoading();
				key.setType(oldType);
				activity.taskPending = false;
				activity.showToast("更改按键类型失败");
				activity.dismissLoading();
			} else {
				activity.controller.setKeyState(key.getPropertyType(), (byte) 2);
			}
		}
	}
