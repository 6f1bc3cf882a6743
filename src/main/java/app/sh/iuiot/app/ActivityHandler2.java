/*
 * Routes results to GangedAddAction by message code and dismisses the loading indicator first in
 * each handled case: 256 forwards arg1 and obj to onResult, 258 calls onCreateHook, and 259
 * reports the reply to an add-actions request.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;

import java.util.ArrayList;

/**
 * Handler used to notify this Activity of events.
 * 
 */
class ActivityHandler2 extends Handler {
	final GangedAddAction activity;

	ActivityHandler2(final GangedAddAction activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 256 :
				activity.dismissLoading();
				activity.onResult(msg.arg1, msg.obj);
				break;
			case 258 : {
				activity.dismissLoading();
				activity.onCreateHook();
			}
				break;
			case 259 :
				activity.dismissLoading();
				// arg1 of 1 means success, and obj is the ArrayList handed to the listener
				// registered under backClass's name; any other arg1 shows obj as a toast string.
				if (msg.arg1 == 1) {

					final ZZGXApplication application = (ZZGXApplication) activity.getApplication();
					if (application != null) {
						final ZZGXApplication.ResultListener listener = application
								.getListener(activity.backClass.getName());
						if (listener != null) {
							listener.onResult(2, activity.profileId,
									(ArrayList<?>) msg.obj);
						}
					}
					activity.showDialog(activity.getString(R.string.add_success), false, true,
							new AddSuccessCallback2(this));
					// Not cancelable, so leaving the dialog goes through its confirm path and
					// AddSuccessCallback2.
					activity.commonDialog.setCancelable(false);
				} else {
					activity.showToast((String) msg.obj);
				}
				break;
			default :
				break;
		}
	}
}
