/*
 * Processes results that SelectMechanical's helpers post to resultHandler on the thread whose
 * Looper it was created on. Message 100 carries the add result from AddSceneCallback. Message 101
 * carries a check result for one door, with the door in the message data. Message 103, sent by
 * SaveItemsThread, rebuilds the screen through onCreateHook after doors is replaced.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class MessageHandler extends Handler {
	final SelectMechanical activity;

	MessageHandler(SelectMechanical activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:// add result
			activity.dismissLoading();
			// On success, the listener registered for backClass's name gets action code 2, a type
			// derived from deviceType, and the saved items from obj. A dialog then leads back
			// through ConfirmCallback.
			if (msg.arg1 == 1) {
				// type starts at 1, which 49 keeps. Unlisted types send -1.
				int type = 1;
				ZZGXApplication application = (ZZGXApplication) activity.getApplication();
				if (application != null) {
					// The listener is looked up by the return screen's class name, so only that
					// screen receives the result.
					ZZGXApplication.ResultListener listener = application.getListener(activity.backClass.getName());
					if (listener != null) {
						switch (activity.deviceType) {
						case 1:
							type = 2;
							break;
						case 35:
							type = 4;
							break;
						case 49:
							break;
						case 51:
							type = 9;
							break;
						case 57:
							type = 10;
							break;
						case 65:
							type = 3;
							break;
						case 89:
							type = 6;
							if (activity.backClass != null && activity.backClass.getName().equals(ActionSetActivity.class.getName())) {
								type = 6;
							}
							break;
						case 90:
							type = 7;
							if (activity.backClass != null && activity.backClass.getName().equals(ActionSetActivity.class.getName())) {
								type = 7;
							}
							break;
						case 91:
							type = 8;
							if (activity.backClass != null && activity.backClass.getName().equals(ActionSetActivity.class.getName())) {
								type = 8;
							}
							break;
						case 225:
						case 226:
							type = 5;
							if (activity.backClass != null && activity.backClass.getName().equals(ActionSetActivity.class.getName())) {
								type = 5;
							}
							break;
						default:
							type = -1;
							break;
						}
						listener.onResult(2, type, (ArrayList) msg.obj);
					}
				}
				activity.showDialog(activity.getString(R.string.add_success), false, new ConfirmCallback(this));
			} else {
				// On failure, obj is the text that AddSceneCallback put there.
				activity.showToast((String) msg.obj);
			}
			break;
		case 101:// check result
			activity.dismissLoading();
			// arg2 carries the requested check state and arg1 whether the check worked. A null
			// door sets arg1 to -1.
			boolean isChecked = msg.arg2 == 1;
			Bundle bundle = msg.getData();
			if (msg.obj != null) {
				String key = (String) msg.obj;
			}
			if (bundle == null) {
				msg.arg1 = -1;
			}
			Door door = bundle.getParcelable("curr_item");
			if (door == null) {
				msg.arg1 = -1;
			}
			if (msg.arg1 == 1) {
				if (door != null) {
					activity.setChecked(door, isChecked);// 表示连上了
					activity.onCreateHook();
				}
			} else {
				// On failure the door is unchecked instead of left in the requested state, and obj
				// is shown as a toast.
				if (door != null) {
					activity.setChecked(door, false);
					activity.onCreateHook();
				}
				activity.showToast((String) msg.obj);
			}
			break;
		case 103:
			activity.onCreateHook();
			break;
		default:
			break;
		}
	}
}
