/*
 * Handles the stop button on an alert by stopping the activity's player and then finishing the
 * alert activity, so the player must already be set when the button is clicked.
 */
package app.sh.iuiot.note;

import android.view.View;

/**
 * 停止播放并关闭提醒
 */
class AlertDialogStopListener implements  View.OnClickListener {
    final AlertDialogActivity activity;

	AlertDialogStopListener(AlertDialogActivity alertDialogActivity) {
		activity = alertDialogActivity;
	}

	@Override
	public void onClick(View v) {
    	activity.player.stop();
    	activity.finish();
    }
}
