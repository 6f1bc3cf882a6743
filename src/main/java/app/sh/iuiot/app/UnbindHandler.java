/*
 * UI-thread handler of the unbind screen: 110 carries the code request result, 111 is the
 * countdown tick, and 112 is the unbind result. After a successful unbind it clears the stored
 * router and preferences, then shows a dialog that exits the app.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class UnbindHandler extends Handler {
	
	final UnbindCC activity;

	UnbindHandler(UnbindCC activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 110) {
			// A good code request sets codeFlag and the active button style; a failure clears the
			// flag, stops the countdown and shows the text.
			if (msg.arg1 == 1) {
				activity.codeFlag = true;
				activity.sureButton.setBackgroundResource(R.drawable.app_sure_btn_selector);
			} else {
				activity.codeFlag = false;
				activity.stopCountdown();
				activity.showDialog((String) msg.obj);
			}
		} else if (msg.what == 111) {

			// The countdown stops only below zero, so 0 is still drawn. For example, 60 shows "60"
			// plus timerText, then 59, down to 0.
			if (activity.remainingSeconds < 0) {
				activity.stopCountdown();
			} else {
				if (activity.timerView.getVisibility() != View.VISIBLE) {
					activity.timerView.setVisibility(View.VISIBLE);
				}

				activity.timerView.setText(String.valueOf(activity.remainingSeconds) + activity.timerText);
			}
		} else if (msg.what == 112) {
			activity.cancelUnbind();
			if (msg.arg1 == 1) {
				UserInfo userInfo = new UserInfo(activity);
				// A separate DbOperator is opened just for the clear and closed right after.
				DbOperator operator = new DbOperator(activity);
				userInfo.clearRouter(operator.getDatabase3());
				userInfo.releasePrefs();
				operator.close();

				activity.showDialog((String) msg.obj, false, new UnbindDoneCallback(this));

				// The dialog is made non-cancelable so the back key cannot dismiss it without the
				// exit callback.
				if (null != activity.commonDialog)
					activity.commonDialog.setCancelable(false);
			} else {
				activity.showDialog((String) msg.obj);
			}

		}
	}

}
