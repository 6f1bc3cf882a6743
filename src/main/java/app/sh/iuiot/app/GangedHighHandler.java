/*
 * Handles message 256, which SaveTimeCallback posts for GangedHigh, and always hides the loading
 * view first. When arg1 is 1 it stores an intent holding the ganged id from arg2 and the
 * activity's times, week bits and push flag under GangedHigh's class name. It then shows a
 * non-cancelable dialog whose ConfirmCallback3 leaves the screen; any other arg1 shows obj as a
 * toast.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.control.ZZGXApplication;

class GangedHighHandler extends Handler {
	final GangedHigh activity;
	GangedHighHandler(GangedHigh activity)
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
			case 256:
				activity.dismissLoading();
				if(msg.arg1 == 1)
				{
					Intent intent = new Intent();
					intent.putExtra("ganged_id", msg.arg2);
					intent.putExtra("time1", activity.startTime);
					intent.putExtra("time2", activity.endTime);
					intent.putExtra("week", activity.weekBits);
					intent.putExtra("allow_push", activity.allowPush);
					ZZGXApplication app = (ZZGXApplication)activity.getApplication();
					if(app != null)
					{
						app.putIntent(GangedHigh.class.getName(), intent);
					}
					activity.showDialog("设置成功", false, true, new ConfirmCallback3(this));
					activity.commonDialog.setCancelable(false);
				}else
				{
					activity.showToast((String)msg.obj);
				}
				break;
		}
	}

}
