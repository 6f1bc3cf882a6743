/*
 * Routes result messages to CurtainActivity on the handler's thread. The message's what selects
 * the action, an arg1 of 1 marks success, and obj carries the text to show. Successful name and
 * removal results refresh the list, and failures open a dialog.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final CurtainActivity activity;

	ActivityHandler(CurtainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// obj is cast to String in every branch that reads it, so senders must put a String or
		// null there.
		switch (msg.what) {
			//修改设备名称
		case 100:
			if (msg.arg1 == 1) {
				if (activity.doorAdapter != null)
					activity.doorAdapter.notifyDataSetChanged();
			}else {
				activity.showDialog((String) msg.obj);
			}
			break;
		case 101:
			if (msg.arg1 == 1) {
				if(activity.doorAdapter != null)
					activity.doorAdapter.notifyDataSetChanged();
			} else
				activity.showDialog((String) msg.obj);
			break;
			//修改名称
		case 102:
			if(activity.doorAdapter != null)
				activity.doorAdapter.notifyDataSetChanged();
			activity.showToast((String) msg.obj);
			break;
			//解绑
		case 103:
			if(msg.arg1 == 1) {
				// The door list is passed back to the activity as is, because the callback already
				// removed the entry before posting 103.
				activity.setDoors(activity.doors);
			}
			activity.showToast((String) msg.obj);
			break;
		case 104:
			if(msg.arg1 == 1) {
				// 104 comes from SetTypeCallback, which has already restored the door's previous
				// type when arg1 is not 1.
				activity.onCreateHook();
			} else {
				activity.showDialog((String) msg.obj);
			}
			break;
			case 105:
				activity.showToast((String) msg.obj);
				break;
		}
		
	}

}
