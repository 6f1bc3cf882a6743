/*
 * Holds the state behind one profile's action screen: the local database handle and table helper,
 * the listener, and the network tasks that load, refresh and delete actions. Load and refresh
 * replies go to a single ActionListLoadCallback that reads this object's fields, so those fields
 * must be set before a task starts. release() drops the table and database and cancels the tasks,
 * after which the object must not be reused.
 */
package app.sh.iuiot.app;

import android.content.Context;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.ConnectState;
import app.sh.iuiot.control.smarthome.LoadDataTask;
import app.sh.iuiot.control.smarthome.SmartHomeDataSource;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActionListManager {
	Context context;
	NetClient deleteClient;
	CProfiles profilesTable;
	DbOperator database;
	LoadDataTask loadTask;
	ActionSetActivity.ActionListener callback;
	ConnectState updateTask;
	int profileId;
	/**
	 * loaded is set by the load callback when a load finishes. busy is only written and read
	 * through setBusy and isBusy.
	 */
	boolean loaded, busy;
	NetClient syncClient;
	final String updateActionUrl = AppSettings.serverAddress + "app-json/app_ganged_updateaction";
	final String loadActionUrl = AppSettings.serverAddress + "app-json/get_gangedlist_byfamilyid";
	final String deleteActionUrl = AppSettings.serverAddress + "app-json/app_ganged_deleteaction";
	String searchKey = "";
	/**
	 * This initializer runs before the constructor body, so the callback is created while context,
	 * database and table are still null. It works only because the callback reads them later, at
	 * call time.
	 */
	SmartHomeDataSource dataListener = new ActionListLoadCallback(this);
	
	public ActionListManager(Context context, int profileId, ActionSetActivity.ActionListener callback){
		this.context = context;
		this.profileId = profileId;
		this.callback = callback;
		database = new DbOperator(context);
		profilesTable = new CProfiles();
	}
	
	public void loadActions(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The ids come from the static UserInfo fields, which must be set before this call.
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		params.add(new BasicNameValuePair("model_id", "20"));
		Log.println("==params===" + params);
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "动作列表界面", "请求获取动作列表", "profile:" + profileId);
		// A new task is built on every call, and loadTask keeps only the latest one, so release()
		// cancels just that one.
		loadTask = new LoadDataTask(context, dataListener, loadActionUrl, params);
		loadTask.execute();
	}
	
	public void updateActions(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id",UserInfo.userId + ""));
		params.add(new BasicNameValuePair("family_id",UserInfo.familyId + ""));
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "动作列表界面", "请求更新动作列表", "profile:" + profileId);
		// Gets the same data source as the load task, so its reply is handled by the same callback
		// object.
		updateTask = new ConnectState(context, loadActionUrl, params, dataListener);
		updateTask.execute();
	}
	
	public void updateActionState(int actionId, byte actionStatus){
		profilesTable.updateProfileStatus(database.getDatabase(), actionId, actionStatus);
	}
	
	public void setBusy(boolean busy){
		this.busy = busy;
	}
	
	public boolean isBusy(){
		return busy;
	}
	
	public void closeDatabase(){
		if(database != null){
			database.close();
		}
	}
	
	public void loadActionsByIds(String ids, ArrayList<ProfilesAction> editedActions){
		// A null or empty ids string skips the query and leaves editedActions untouched.
		if(ids != null && ids.length() > 0){
			profilesTable.loadActionsByIds(database.getDatabase(), ids, profileId, editedActions);
		}
	}
	
	public void deleteAction(ProfilesAction action){
		if(action != null){
			Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "动作列表界面", "请求删除动作列表", "action:" + action.getActionId());
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			params.add(new BasicNameValuePair("action_id", action.getActionId() + ""));
			// The reply is handled by ActionDeleteCallback2, which is given this manager and the
			// action being removed.
			deleteClient = new NetClient(context, deleteActionUrl, new ActionDeleteCallback2(this, action), params);
		}
	}
	
	public void release(){
		// Nulling the table and database means any callback that reaches them through this manager
		// afterwards will throw.
		if(profilesTable != null){
			profilesTable = null;
		}
		if(database != null){
			database.close();
			database = null;
		}
		if(loadTask != null){
			loadTask.cancel(true);
		}
		if(updateTask != null){
			updateTask.cancel(true);
		}
		if(syncClient != null){
			syncClient.cancel();
		}
	}
}
