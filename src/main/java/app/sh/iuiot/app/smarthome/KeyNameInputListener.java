/*
 * Sends a name typed in the dialog for a custom key: an add when type is 0, otherwise a rename.
 * The new name is set on the key at once, and the old name is kept, so the result callback or a
 * failed send can restore it.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;

//按键名称
class KeyNameInputListener implements EditDialog.OnInputListener {
	final RCCustomActivity2 activity;
	private final Key key;
	private final int type;
	KeyNameInputListener(RCCustomActivity2 activity, Key key, int type) {
		this.activity = activity;
		this.key = key;
		this.type = type;
	}

	public void onInput(String keyname, Object data) {
		String oldKeyName = key.getKeyName();
		key.setKeyName(keyname);
		activity.showKeyGrid();
		// Stays -1 unless one of the requests returns an id.
		int cmdId = -1;
		activity.showLoading((type == 0) ? "正在添加按键..." : "正在修改按键名称...");
    	activity.taskPending = true;
		if(type == 0){
    		cmdId = activity.controller.requestAddKey(key, new KeyAddResultCallback(this,key, oldKeyName, type));
    	}else{
    		cmdId = activity.controller.requestRenameKey(key, new KeyRenameResultCallback(this,key, oldKeyName, type));
    	}
    	
		// A negative id counts as failure: the old name and the pending flag are put back, a toast
		// is shown, and the grid is redrawn with the old name.
		if(cmdId < 0){
			key.setKeyName(oldKeyName);
			activity.taskPending = false;
			activity.showToast((type == 0) ? "添加按键失败" : "修改按键名称失败");
			activity.showKeyGrid();
			activity.dismissLoading();
		}else{
			// The key's property type gets state 2 only once the request returned a non-negative
			// id.
			activity.controller.setKeyState(key.getPropertyType(), (byte) 2);
		}
	}
}
