package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.view.View;

import java.util.TimerTask;

class LongClickTimerTask extends TimerTask {
	final RCDVDActivity activity;
	private final View view;
	
	LongClickTimerTask(RCDVDActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void run() {		
		// Runs on the timer thread, so it only posts 104 to handler. It repeats only while this
		// same key is still pressed, and -1 means none.
		if(activity.curr_id != -1 && activity.curr_id == view.getId()){
			Message msg = activity.handler.obtainMessage();
			msg.what = 104;
			msg.obj = view;
			activity.handler.sendMessage(msg);
		}
	}
}
