/*
 * Serves as the data source for one profile's action list. getList and clearCache read cached
 * actions from the local table. loadData and fetchServerData turn a server JSON reply into
 * ProfilesAction lists, and saveList and applySyncResult write such lists back. saveData and
 * clearCache sort actions into nine device-type groups and hand the map to the manager's listener.
 * All state is read from the shared ActionListManager at call time, and the tasks this object is
 * passed to decide the order of calls.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.control.smarthome.SmartHomeDataSource;
import app.sh.iuiot.control.smarthome.SyncServerDataResult;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActionListLoadCallback implements SmartHomeDataSource {
	/**
	 * Source of every table, database, profile id, listener and flag used here. This object keeps
	 * no state of its own, and its methods must not run after the manager's release(), which nulls
	 * the table and database they dereference.
	 */
	final ActionListManager manager;

	ActionListLoadCallback(ActionListManager manager){
		this.manager = manager;
	}
	
	@Override
	public ArrayList<?> getList() {
		Log.println("=======load_location======");
		// Filters by the manager's profileId, so only that profile's cached actions come back.
		return manager.profilesTable.findActionsByProfilesId(manager.database.getDatabase(), manager.profileId);
	}

	@Override
	public LoadDataResult loadData(String response) {
		Log.println("==decode_from_server==str===" + response);
		JSONObject json = null;
		LoadDataResult result = new LoadDataResult();
		// A malformed reply leaves json null, so the returned result keeps its default code and
		// carries no items.
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(json != null){
			// The reply's status becomes result.code unchanged. Only status 1 fills items; any
			// other value returns a result holding just the code.
			int status = JSON.getInt(json, "status");
			result.code = status;
			// The text under power_control is handed to the listener's onError once a list has
			// been parsed.
			String message = JSON.getString(json, "power_control");
			
			switch(status){
			case 1:
				JSONArray jsonArray = null;
				try {
					jsonArray = json.getJSONArray("lists");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonArray != null){
					int length = jsonArray.length();
					ArrayList<ProfilesAction> list = new ArrayList<ProfilesAction>(length);
					JSONObject jsonObj = null;
					for(int i = 0; i < length; i++){
						try {
							jsonObj = jsonArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(jsonObj != null){
							// Maps fifteen JSON keys into the constructor by position. The ints
							// and strings must stay in this exact order to match ProfilesAction's
							// parameters.
							ProfilesAction action = new ProfilesAction(
									JSON.getInt(jsonObj, "action_id"),
									JSON.getInt(jsonObj, "profiles_id"),
									JSON.getInt(jsonObj, "device_type"),
									JSON.getInt(jsonObj, "device_id"),
									JSON.getInt(jsonObj, "action"),
									JSON.getInt(jsonObj, "addition_0"),
									JSON.getString(jsonObj, "addition_1"),
								    JSON.getInt(jsonObj, "relative_time"),
					                JSON.getString(jsonObj, "device_name"),
							        JSON.getString(jsonObj, "action_name"),
					                JSON.getInt(jsonObj, "relative_time_1"),
					                JSON.getInt(jsonObj, "relative_time_2"),
									JSON.getInt(jsonObj, "ir_type"),
					                JSON.getString(jsonObj, "addition_2"),
					                JSON.getString(jsonObj, "addition_3")
									);
							list.add(action);
						}
					}
					// An empty lists array gives an empty, non-null items list, which saveData
					// treats as data rather than taking the 400 path.
					result.items = list;
					if(manager.callback != null){
						manager.callback.onError(message);
					}
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	@Override
	public SyncServerDataResult fetchServerData(String response) {
		// Parses the same way as loadData but fills resultCode and records, which applySyncResult
		// reads. The key mapping here must be kept identical to the one in loadData.
		SyncServerDataResult result = new SyncServerDataResult();
		Log.println("==decode_from_server2===str==" + response);
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(json != null){
			int status = JSON.getInt(json, "status");
			result.resultCode = status;
			String message = JSON.getString(json, "power_control");
			
			switch(status){
			case 1:
				JSONArray jsonArray = null;
				try {
					jsonArray = json.getJSONArray("lists");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonArray != null){
					int length = jsonArray.length();
					ArrayList<ProfilesAction> list = new ArrayList<ProfilesAction>(length);
					JSONObject jsonObj = null;
					for(int i = 0; i < length; i++){
						try {
							jsonObj = jsonArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(jsonObj != null){
							ProfilesAction action = new ProfilesAction(
									JSON.getInt(jsonObj, "action_id"),
									JSON.getInt(jsonObj, "profiles_id"),
									JSON.getInt(jsonObj, "device_type"),
									JSON.getInt(jsonObj, "device_id"),
									JSON.getInt(jsonObj, "action"),
									JSON.getInt(jsonObj, "addition_0"),
									JSON.getString(jsonObj, "addition_1"),
								    JSON.getInt(jsonObj, "relative_time"),
					                JSON.getString(jsonObj, "device_name"),
							        JSON.getString(jsonObj, "action_name"),
					                JSON.getInt(jsonObj, "relative_time_1"),
					                JSON.getInt(jsonObj, "relative_time_2"),
									JSON.getInt(jsonObj, "ir_type"),
					                JSON.getString(jsonObj, "addition_2"),
					                JSON.getString(jsonObj, "addition_3")
									);
							list.add(action);
						}
					}
					result.records = list;
					if(manager.callback != null){
						manager.callback.onError(message);
					}
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	@Override
	public void saveList(ArrayList<?> items) {
		Log.println("========insert_to_local");
		// The raw cast means nothing here checks that the elements are ProfilesAction.
		manager.profilesTable.saveActions(manager.database.getDatabase(), (ArrayList) items);
	}

	@Override
	public boolean applySyncResult(SyncServerDataResult result) {
		Log.println("========update_location");
		// Stays false when the result or its records are null, so a failed parse never reaches
		// replaceActionsByProfilesId. An empty records list is still passed on.
		boolean success = false;
		if(result != null){
			if(result.records != null){
				success = manager.profilesTable.replaceActionsByProfilesId(manager.database.getDatabase(), (ArrayList) result.records, manager.profileId);
			}
		}
		return success;
	}

	@Override
	public void saveData(Object result) {
		Log.println("============load_finish");
		// Assumes the object is the LoadDataResult built by loadData; null takes the 400 branch
		// below.
		LoadDataResult rst = (LoadDataResult) result;
		// Set before the result is examined, so it marks that a load finished, not that it
		// succeeded.
		manager.loaded = true;
		Log.println("===========result==" + result + ",===result.status==" + (rst != null ? rst.code : null));
		int status = 0;
		String message = null;
		HashMap<Integer, ArrayList<ProfilesAction>> actions = null;
		if(rst != null){
			switch(rst.code){
			case 1:
				status = rst.code;
				message = rst.message;
				Log.println("==result.isLocal===" + rst.success);
					// When success is true, a refresh request is started through updateActions().
					// When it is false, the parsed items are written to the local table through
					// saveList before grouping.
					if(rst.success){
						manager.updateActions();
					}else{
						Log.println("=====insert_to_local=====");
						saveList(rst.items);
					}
					ArrayList<ProfilesAction> applianceActions = new ArrayList<ProfilesAction>();
					ArrayList<ProfilesAction> doorActions = new ArrayList<ProfilesAction>();
					ArrayList<ProfilesAction> lightActions = new ArrayList<ProfilesAction>();
					ArrayList<ProfilesAction> outletActions = new ArrayList<ProfilesAction>();
					ArrayList<ProfilesAction> curtainActions = new ArrayList<ProfilesAction>();
					ArrayList<ProfilesAction> mechanicalActions = new ArrayList<ProfilesAction>();
					ArrayList<ProfilesAction> pushWindowActions = new ArrayList<ProfilesAction>();
					ArrayList<ProfilesAction> sweeperActions = new ArrayList<ProfilesAction>();
					ArrayList<ProfilesAction> videoActions = new ArrayList<ProfilesAction>();
					// Keys are fixed: 0 appliance, 1 door, 2 light, 3 outlet, 4 curtain, 5 video,
					// 6 mechanical, 7 push window, 8 sweeper. Listeners index by them.
					actions = new HashMap<Integer, ArrayList<ProfilesAction>>(9);
					// With code 1 but a null items list, status becomes 400 with the get_data_err
					// text, yet the nine empty groups are still delivered.
					if(rst.items != null){
						// group actions by device type
						for(ProfilesAction item : (ArrayList<ProfilesAction>) (ArrayList) rst.items){
							if(item != null){
								// Example: device type 34 goes to curtainActions, 81 to
								// lightActions and 226 to videoActions. A type not listed, such as
								// 13 or 50, lands in no group.
								switch(item.getDeviceType()){
								case 0:
									applianceActions.add(item);
									break;
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
								case 12:
								case 80:
								case 81:
								case 82:
									lightActions.add(item);
									break;
								case 33:
								case 34:
								case 35:
									curtainActions.add(item);
									break;
								case 49:
									doorActions.add(item);
									break;
								case 65:
								case 66:
								case 67:
								case 68:
								case 69:
								case 70:
								case 71:
								case 72:
									outletActions.add(item);
									break;
								case 89:
									mechanicalActions.add(item);
									break;
								case 90:
									pushWindowActions.add(item);
									break;
								case 91:
									sweeperActions.add(item);
									break;
								case 225:
								case 226:
									videoActions.add(item);
									break;
								}
							}
						}
					}else{
						status = 400;
						message = manager.context.getString(R.string.get_data_err);
					}
					// In the code-1 branch every key is put even when its list is empty, so a
					// listener can read any of the nine keys.
					actions.put(0, applianceActions);
					actions.put(1, doorActions);
					actions.put(2, lightActions);
					actions.put(3, outletActions);
					actions.put(4, curtainActions);
					actions.put(5, videoActions);
					actions.put(6, mechanicalActions);
					actions.put(7, pushWindowActions);
					actions.put(8, sweeperActions);
				break;
			default:
				// Other codes pass through with actions left null, so the listener must accept a
				// null map.
				status = rst.code;
				message = rst.message;
				break;
			}
		}else{
			status = 400;
			message = manager.context.getString(R.string.get_data_err);
		}
		// The uploaded log records the profile, final status and message for every outcome,
		// failures included.
		Log.uploadLog(manager.context.getApplicationContext(), manager.context.getClass().getName(), "动作列表界面", "获取动作列表结果", "profile:" + manager.profileId + ";状态:" + status + ";信息：" + message);
		// The listener is optional; without it the outcome is only logged.
		if(manager.callback != null){
			manager.callback.onActionsLoaded(status, message, actions);
		}
	}

	@Override
	public void clearCache() {
		Log.println("on_update_finish=============");
		// Rereads this profile's actions from the local table and regroups them for
		// onAllActionsSynced. The device-type switch below must stay in step with the one in
		// saveData.
		ArrayList<ProfilesAction> cached = manager.profilesTable.findActionsByProfilesId(manager.database.getDatabase(), manager.profileId);
		if(manager.callback != null){
			HashMap<Integer, ArrayList<ProfilesAction>> actions = new HashMap<Integer, ArrayList<ProfilesAction>>(9);
			ArrayList<ProfilesAction> applianceActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> doorActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> lightActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> outletActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> curtainActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> mechanicalActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> pushWindowActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> sweeperActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> videoActions = new ArrayList<ProfilesAction>();
			// A null cache still produces the nine empty groups.
			if(cached != null){
				// group actions by device type
				for(ProfilesAction item : cached){
					if(item != null){
						switch(item.getDeviceType()){
						case 0:
							applianceActions.add(item);
							break;
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 80:
						case 81:
						case 82:
							lightActions.add(item);
							break;
						case 33:
						case 34:
						case 35:
							curtainActions.add(item);
							break;
						case 49:
							doorActions.add(item);
							break;
						case 65:
						case 66:
						case 67:
						case 68:
						case 69:
						case 70:
						case 71:
						case 72:
							outletActions.add(item);
							break;
						case 89:
							mechanicalActions.add(item);
							break;
						case 90:
							pushWindowActions.add(item);
							break;
						case 91:
							sweeperActions.add(item);
							break;
						case 225:
						case 226:
							videoActions.add(item);
							break;
						}
					}
				}
			}
			actions.put(0, applianceActions);
			actions.put(1, doorActions);
			actions.put(2, lightActions);
			actions.put(3, outletActions);
			actions.put(4, curtainActions);
			actions.put(5, videoActions);
			actions.put(6, mechanicalActions);
			actions.put(7, pushWindowActions);
			actions.put(8, sweeperActions);
			manager.callback.onAllActionsSynced(actions);
		}
	}
}
