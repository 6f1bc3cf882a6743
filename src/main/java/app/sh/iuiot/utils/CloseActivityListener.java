/*
 * Button listener that sends the close action as a broadcast through the given activity, so
 * receivers registered for that action are notified, and then dismisses the clicked dialog.
 */
package app.sh.iuiot.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class CloseActivityListener implements DialogInterface.OnClickListener{
	private final Activity activity;
	CloseActivityListener(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		// This action string must match the one receivers filter on, or nothing receives the
		// broadcast.
		intent.setAction("app.sh.iuiot.com.view.activity.close");
    	activity.sendBroadcast(intent);
		dialog.dismiss();
	}
}
