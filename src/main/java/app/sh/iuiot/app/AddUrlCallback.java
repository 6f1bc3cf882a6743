/*
 * Matches the ids in the server's reply to the pending ProfilesAction objects by position, drops
 * the ones without a valid id and writes the rest to the local table before posting the outcome.
 * Before each step that touches the activity it checks activity.resetBusyIfNoHandler() and returns
 * as soon as that is true, so a released handler ends the work and no message is sent.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the add-actions response. On success it gives the pending ProfilesAction list its server
 * ids, stores it, and posts message 259 to addActionHandler.
 */
class AddUrlCallback implements NetClient.ResponseCallback {
	final GangedAddAction activity;
	private final ArrayList profilesList;
	
	AddUrlCallback(final GangedAddAction activity, ArrayList profilesList)
	{
		this.activity = activity;
		this.profilesList = profilesList;
	}
	@Override
	public void onResult(int status, String result) {
		System.out.println("=ADD_URL===status=" + status + "=msg==" + result);
		if(activity.resetBusyIfNoHandler())
		{
			return;
		}
		JSONObject o = null;
        // Only a network status of 1 is parsed as JSON; for any other status the result text is
        // kept, and only an empty one is replaced with the add_faild string.
        if(status == 1)
        {
			try {
				o = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not JSON becomes status 0 with the add_faild text, and o stays
				// null so the parse block is skipped.
				status = 0;
				result = activity.getString(R.string.add_faild);
			}
			if(o != null)
        	{
				// From here on status is the server's status field, not the network status.
				status = JSON.getInt(o, "status");
				if(status == 1)
				{
					JSONArray ff = null;
					try
					{
						// When the screen came from GangedActivity2 the reply's ganged_id becomes
						// profileId and ff stays null, so no ids are matched and nothing is stored
						// locally.
						if(activity.backClass != null && activity.backClass.getName().equals(GangedActivity2.class.getName()))
						{
							activity.profileId = JSON.getInt(o, "ganged_id");
						}else
						{
							ff = o.getJSONArray("list");
						}
					}catch(JSONException e)
					{
						e.printStackTrace();
					}
					
					if(ff != null)
					{
						JSONObject p;
						int id;
						ProfilesAction action;
						int len = ff.length();
						int removed = 0;
						activity.keyword = "";
						// Reply entry i belongs to profilesList entry i, but each removal shifts
						// the list left, so removed is subtracted: if entry 0 gets id 0 it is
						// removed, removed becomes 1, and reply entry 1 then maps to index 0.
						for(int i = 0; i < len; i ++)
						{
							try {
								p = ff.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
								p = null;
							}
							// A reply entry that fails to parse is skipped without a removal, so
							// its ProfilesAction stays in the list unchanged.
							if(p != null)
							{
								action = (ProfilesAction)profilesList.get(i - removed);
								if(action == null)
								{
									profilesList.remove(i - removed);
									removed ++;
									continue;
								}
								id = JSON.getInt(p, "id");
								if(id > 0)
								{
									action.setId(id);
									// keyword collects the accepted ids, each followed by a comma;
									// ids 12 and 15 give "12,15,".
									activity.keyword += (id + ",");
								}else
								{
									profilesList.remove(i - removed);
									removed ++;
								}
							}
						}
						{
					    	// A missing or closed database is replaced by a new DbOperator before
					    	// insertAll writes the remaining actions through activity.profiles.
					    	if(activity.profileTable == null || !activity.profileTable.getDatabase3().isOpen())
					    	{
					    		if(activity.resetBusyIfNoHandler())
					    		{
					    			return;
					    		}
					    		activity.profileTable = new DbOperator(activity);
					    	}
							if(activity.resetBusyIfNoHandler())
							{
								return;
							}
					    	activity.profiles.insertAll(activity.profileTable.getDatabase3(), profilesList);
						}
						
					}
					Log.println("=================status===" + status);
					
					result = (status == 1) ? activity.getString(R.string.add_success) : activity.getString(R.string.add_faild);
				}else if(status == -2)
				{
					result = activity.getString(R.string.scene_not_exists);
				}else
				{
					result = activity.getString(R.string.add_faild);
					status = 0;
				}
        	}
        }else if(TextUtils.isEmpty(result))
        {
        	result = activity.getString(R.string.add_faild);
        }
        if(activity.resetBusyIfNoHandler())
        {
        	return;
        }
        Message msg = activity.addActionHandler.obtainMessage();
        msg.what = 259;
        msg.arg1 = status;
        msg.obj = result;
        // On success obj carries profilesList instead of text, so the receiver must read obj
        // according to arg1.
        if(status == 1)
        {
        	msg.obj = profilesList;
        }
        // busy is cleared before the last handler check, so it stays cleared even when that check
        // returns and the message is dropped.
        activity.busy = false;
        if(activity.resetBusyIfNoHandler())
        {
        	return;
        }
        activity.addActionHandler.sendMessage(msg);
		
	}

}
