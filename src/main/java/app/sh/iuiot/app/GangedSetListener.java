/*
 * Receives loading results for GangedSelectAction; only onActionsLoaded and onAllActionsLoaded do
 * anything, and the other callbacks are empty. Both hide the loading view, end a running pull
 * refresh, store the per-page action lists in actionsByPage and rebuild the screen through
 * onCreateHook. onActionsLoaded also handles failure by choosing the page message from the status
 * range, and it sets loaded.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

class GangedSetListener implements GangedSetActivity.GangedCallback {
	final GangedSelectAction activity;
	GangedSetListener(GangedSelectAction gangedSelectAction)
	{
		this.activity = gangedSelectAction;
	}
	@Override
	public void onActionsLoaded(int status, String result,
			HashMap<Integer, ArrayList<ProfilesAction>> lists) {
		// loaded is set first and cleared again only for statuses 100 to 199, the one range shown
		// with page-info type 1.
		activity.loaded = true;
		activity.dismissLoading();
		Log.println("=============lists==" + activity.actionsByPage + ",===status==" + status);
        if(status == 1)
        {
        	if(activity.pullRefreshList != null && activity.pullRefreshList.k())
        	{
        		activity.pullRefreshList.m();
        	}
        	activity.actionsByPage = lists;
        	activity.onCreateHook();
        }else
        {
        	// On failure the list is hidden and a page message takes its place.
        	activity.listView.setVisibility(View.GONE);
        	// Any status below 100 other than 1, negatives included, shows the get_data_err text
        	// with the code, e.g. "Error:0,"; 100 to 199 shows result, or network_not_so_good with
        	// the code when result is empty; 200 and above shows result as is.
        	if(status < 100)
        	{
        		activity.showPageInfo("Error:" + status + "," + activity.getString(R.string.get_data_err), 2);
        	}else if(status < 200)
        	{
        		activity.loaded = false;
        		if(TextUtils.isEmpty(result))
        		{
        			result = "Error:" + status + "," + activity.getString(R.string.network_not_so_good);
        		}
        		activity.showPageInfo(result, 1);
        	}else
        	{
        		activity.showPageInfo(result, 2);
        	}
        }
        // pageSize and title take the raw status and result on every call, including success.
        activity.pageSize = status;
        activity.title = result;
		
	}
	@Override
	public void onDeviceChanged(int status, String msg, Object obj) {
		
	}
	@Override
	public void onSceneSaved(int status, int id, String name, String pic,
			int ganged_id, String msg) {
		
	}
	@Override
	public void onSceneDeleted(int position, String result, int deleted_id) {
		
	}
	/**
	 * Unlike onActionsLoaded, this path leaves loaded, pageSize and title untouched.
	 */
	@Override
	public void onAllActionsLoaded(
			HashMap<Integer, ArrayList<ProfilesAction>> actionsMap) 
	{
		activity.dismissLoading();
		if(activity.pullRefreshList != null && activity.pullRefreshList.k())
        {
        	activity.pullRefreshList.m();
        }
		activity.actionsByPage = actionsMap;
		activity.onCreateHook();
		
	}
	@Override
	public void onDeviceUpdated(int status, String result, int deviceId,
			Object data) {
		
	}

}
