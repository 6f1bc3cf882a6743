/*
 * Handles message 100 on the main thread after an add request from GangedSelectAction finishes: it
 * hides the loading view and shows a dialog whose FinishCallback receives arg1. When arg1 is 1 it
 * first stores an intent carrying selectedIndex under GangedSelectAction's class name, then passes
 * currPage and the list in msg.obj to the listener registered for GangedSetActivity.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;

import java.util.ArrayList;

class AddResultHandler extends Handler {
	
	final GangedSelectAction activity;
	AddResultHandler(GangedSelectAction activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what != 100)
		{
			return;
		}
		activity.dismissLoading();
		
		// msg.obj is the error text when arg1 is not 1 and a list when it is 1, so the success tip
		// must come from resources.
		String tip = msg.arg1 == 1 ? activity.getString(R.string.add_success) : (String)msg.obj;
		if(msg.arg1 == 1)
		{
			ZZGXApplication app = (ZZGXApplication)activity.getApplication();
			if(app != null)
			{
				Intent intent = new Intent();
				intent.putExtra("ganged_id", activity.selectedIndex);
				app.putIntent(GangedSelectAction.class.getName(), intent);
				ZZGXApplication.ResultListener listener = app.getListener(GangedSetActivity.class.getName());
				if(listener != null)
				{
					listener.onResult(2, activity.currPage, (ArrayList)msg.obj);
				}
			}
		}
		activity.showDialog(tip, false, new FinishCallback(this, msg.arg1));

	}
}
