/*
 * Leaves editing on the DVD remote: calls exitEditMode(false), clears isEditing, uploads a log
 * entry for leaving the edit state, refreshes focus and closes the edit menu.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class ExitEditClickListener implements android.view.View.OnClickListener {
	final RCDVDActivity activity;
	ExitEditClickListener(RCDVDActivity activity) {
		this.activity = activity;
	}

			public void onClick(View view) {
				activity.exitEditMode(false);
				activity.isEditing = false;
				Log.uploadLog(activity.getApplicationContext(), RCDVDActivity.class.getName(),
						"DVD遥控器界面", "退出编辑状态", null);
				// Runs after isEditing is cleared, so refreshFocus sees the non-editing state.
				activity.refreshFocus();
				activity.dismissEditMenu();
			}
		}
