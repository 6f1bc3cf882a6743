package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class SmokeHandler extends Handler{

	final SmokeActivity activity;
	
	SmokeHandler(SmokeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:// update door

			if (msg.arg1 == 1) {

				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			} else {
				activity.showToast((String) msg.obj);
			}

			break;
		case 101:// move door
			if (msg.arg1 == 1) {

				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			} else {
				activity.showToast((String) msg.obj);
			}

			break;
		case 102:// rename door
			// A rename redraws the list, and its message is shown as a toast, in every outcome.
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}

			activity.showToast((String) msg.obj);

			break;
		case 103:// delete device

			if (msg.arg1 == 1) {
				// After a delete, the list that onItemRemoved already shortened is handed back to
				// updateDoors.
				activity.updateDoors(activity.doors);
			}
			activity.showToast((String) msg.obj);

			break;
		}
		
	}
	
}
