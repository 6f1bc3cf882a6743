/*
 * UI-thread handler of the user center. 110 ends the avatar upload and shows its text when arg1 is
 * not 1, unless pending is set. 104 ends the authorize request and makes the toggle row clickable
 * again; on failure it resets the switch and shows a tip.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;

class UserCenterHandler extends Handler {

	final UserCenterActivity activity;

	UserCenterHandler(UserCenterActivity usercenteractivity) {
		activity = usercenteractivity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 110) {
			activity.dismissLoading();
			if (!activity.pending && msg.arg1 != 1 && msg.obj != null) {
				activity.showDialog((String) msg.obj);
			}
		} else if (msg.what == 104) {

			activity.dismissLoading();

			activity.findViewById(R.id.granted_toggle_view).setClickable(true);

			if (msg.arg1 != 1) {
				if (null != activity.grantedToggle) {
					// arg2 is the requested value, so a failure puts the switch back to the
					// opposite: a request to turn it on (1) leaves it off.
					activity.grantedToggle.setChecked(msg.arg2 == 1 ? false : true);
				}

				if (null != msg.obj) {
					activity.showTip((String) msg.obj);
				}

			}
		}
	}
}
