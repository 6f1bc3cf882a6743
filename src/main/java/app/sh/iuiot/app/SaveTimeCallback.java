/*
 * Maps the network status and body of the save-time reply to a final status, ganged id and text. A
 * network status of 1 is replaced by the server's own status from the JSON body, and a body that
 * fails to parse becomes -1. isHandlerReleased() is checked before the message is built and again
 * before it is sent, and a true result drops the reply.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the save-time response into message 256 for gangedHighHandler. arg1 is the status, arg2 the ganged
 * id (0 unless saved) and obj the text to show.
 */
class SaveTimeCallback implements NetClient.ResponseCallback {
	final GangedHigh activity;
	SaveTimeCallback(GangedHigh activity)
	{
		this.activity = activity;
	}
	@Override
	public void onResult(int status, String result) {
		System.out.println("===save_time===msg====="  + result);
        int ganged_id = 0;
        if(status == 1)
        {
        	JSONObject json = null;
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				status = -1;
				result = "设置时间失败，请稍候再试";
				
			}
			if(json != null)
			{
				status = JSON.getInt(json, "status");
				if(status == 1)
				{
					ganged_id = JSON.getInt(json, "ganged_id");
				}else
				{
					result = "设置时间失败，请稍候再试";
				}
			}
        }
        // Status 1 gets its own fixed message, -1 gets the fixed fallback message, and any other
        // status keeps its text unless it is empty; a network status of 0 with an empty body ends
        // as 0 with the fallback message.
        switch(status)
        {
	        default:
	        	if(TextUtils.isEmpty(result))
	        	{
	        		result = "设置时间失败，请稍候再试";
	        	}
        		break;
        	case -1:
        		result = "设置时间失败，请稍候再试";
        		break;
	        case 1:
	        	// The inner check returns early for status 1 when the handler is released; an
	        	// exception from it is only printed.
	        	try
	        	{
	        		if(activity.isHandlerReleased())
	        		{
	        			return;
	        		}
	        	}catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}
	        	result = "设置时间成功";
	        	break;
        }
        if(activity.isHandlerReleased())
        {
        	return;
        }
        Message msg = activity.gangedHighHandler.obtainMessage();
        msg.what = 256;
        msg.arg1 = status;
        msg.arg2 = ganged_id;
        msg.obj = result;
        // saving is cleared before the last release check, so it is reset even when the message is
        // then dropped.
        activity.saving = false;
        if(activity.isHandlerReleased())
        {
        	return;
        }
        activity.gangedHighHandler.sendMessage(msg);
		
	}

}
