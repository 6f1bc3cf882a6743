/*
 * Reacts to message 274 by setting two RTC alarms: ExitApp with action -1 at the current time, and
 * the Error activity 100 ms later. Any exception while scheduling is printed and does not reach
 * the caller.
 */
package app.sh.iuiot.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.Error;
import app.sh.iuiot.ExitApp;

class CrashMessageHandler extends Handler{
	final CrashHandler owner;
	
	CrashMessageHandler(CrashHandler owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 274:
			try {
				ExitApp.action = -1;
				final Intent intent = new Intent(owner.context, ExitApp.class);
				final PendingIntent restartIntent2 = PendingIntent.getActivity(owner.context, 0, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				AlarmManager mgr2 = (AlarmManager) owner.context.getSystemService(Context.ALARM_SERVICE);
				// An RTC alarm does not wake a sleeping device, so this intent may fire only once
				// the device is awake again.
				mgr2.set(AlarmManager.RTC, System.currentTimeMillis() + 0, restartIntent2);
				
				final Intent intent2 = new Intent(owner.context, Error.class);
				// NEW_TASK is needed because the intent is launched from outside any activity.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				final PendingIntent restartIntent3 = PendingIntent.getActivity(owner.context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
				AlarmManager mgr3 = (AlarmManager) owner.context.getSystemService(Context.ALARM_SERVICE);
				mgr3.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent3);
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		break;
		}
	}
}
