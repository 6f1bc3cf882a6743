/*
 * Reacts to an alarm broadcast by showing a short toast, then reuses the received intent, extras
 * included, to open AlertDialogActivity.
 */
package app.sh.iuiot.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 闹钟接收器
 */
public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "你设置的闹铃时间到了", Toast.LENGTH_SHORT).show();
		intent.setClass(context, AlertDialogActivity.class);
		// A receiver's context is not an activity, so the new activity has to start in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //打开新的activity页面 注意是android.content.Intent;的setFlags()
		context.startActivity(intent);  //启动一个Activity
	}

}
