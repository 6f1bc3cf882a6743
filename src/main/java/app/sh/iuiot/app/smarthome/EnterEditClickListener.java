/*
 * Puts the DVD remote into editing: sets isEditing, refreshes focus, uploads a log entry for
 * entering the edit state and closes the edit menu.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class EnterEditClickListener implements android.view.View.OnClickListener {
	final RCDVDActivity activity;
	EnterEditClickListener(RCDVDActivity activity) {
		this.activity = activity;
	}

			public void onClick(View view) {
				activity.isEditing = true;
				activity.refreshFocus();
				Log.uploadLog(activity.getApplicationContext(), RCDVDActivity.class.getName(),
						"DVD遥控器界面", "进入编辑状态", null);
				activity.dismissEditMenu();
			}
		}
