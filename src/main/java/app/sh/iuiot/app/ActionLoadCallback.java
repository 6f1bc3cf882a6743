/*
 * Moves the scene-action list of one profile between server JSON, the local database and the
 * screen callback for a SceneSetController, which hands an instance to its LoadDataTask and
 * ConnectState through the SmartHomeDataSource interface. loadData and fetchServerData parse
 * replies into ProfilesAction lists and copy the reply's week mask and time string onto the
 * controller as they go. saveList and applySyncResult write those lists into the controller's
 * database, and getList and clearCache read them back. saveData and clearCache sort actions by
 * device-type code into an eleven-entry map keyed 0 to 10 before handing it to
 * controller.callback. All state lives on the controller; this class keeps only the reference to
 * it.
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

class ActionLoadCallback implements SmartHomeDataSource {

	/**
	 * Owner of the profile id, table, database and callback, and of the weekMask, timeString,
	 * maxActionId and dataLoaded fields this class writes.
	 */
	final SceneSetController controller;

	ActionLoadCallback(SceneSetController controller) {
		this.controller = controller;
	}

	@Override
	public ArrayList<?> getList() {
		// Reads the current profile's actions straight from the local database; no server data is
		// involved.
		Log.println("================load_location");
		return controller.profilesTable.findActionsByProfilesId(
				controller.dbOperator.getDatabase3(), controller.profileId);
	}

	@Override
	public LoadDataResult loadData(String response) {
		Log.println("==decode_from_server==str===" + response);

		LoadDataResult result = new LoadDataResult();
		JSONObject json = null;
		// A parse failure only prints the stack trace and leaves json null, so the result is
		// returned with its code never set.
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json != null) {
			result.code = JSON.getInt(json, "status");
			// power_control is read before the status check but is only forwarded to the callback
			// once a list has been parsed.
			String command = JSON.getString(json, "power_control");
			Log.println("=============result.status==" + result.code);
			// Only status 1 goes on; any other status returns before the controller's week and
			// time are touched, with items left unset.
			if (result.code != 1) {
				return result;
			}
			// Week and time are copied onto the controller before the list is parsed, so they
			// change even when list is missing.
			controller.weekMask = JSON.getInt(json, "week");
			controller.timeString = JSON.getString(json, "time");
			JSONArray jsons = null;
			try {
				// A missing or non-array list is only logged; result.items then stays unset even
				// though the code is 1.
				jsons = json.getJSONArray("list");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsons != null) {
				int len = jsons.length();
				ArrayList<ProfilesAction> items = new ArrayList<ProfilesAction>(
						len);
				JSONObject jsonObject = null;
				for (int i = 0; i < len; i++) {
					try {
						jsonObject = jsons.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonObject != null) {
						// Each action takes the controller's profileId, not a value from the
						// reply, and the remaining fields are read by key in the constructor's
						// argument order.
						ProfilesAction action = new ProfilesAction(
								JSON.getInt(jsonObject, "id"),
								controller.profileId,
								JSON.getInt(jsonObject, "device_type"),
								JSON.getInt(jsonObject, "device_id"),
								JSON.getInt(jsonObject, "action"),
								JSON.getInt(jsonObject, "addition_0"),
								JSON.getString(jsonObject, "addition_1"),
								JSON.getInt(jsonObject, "relative_time"),
								JSON.getString(jsonObject, "device_name"),
								JSON.getString(jsonObject, "action_name"),
								JSON.getInt(jsonObject, "relative_time_1"),
								JSON.getInt(jsonObject, "relative_time_2"), 
								JSON.getInt(jsonObject, "ir_type"));
						Log.println("relative===time==="
								+ JSON.getFloat(jsonObject, "relative_time"));
						items.add(action);
					}
				}
				// The command reaches onMessage only when a list was present, even an empty one.
				if (controller.callback != null) {
					controller.callback.onMessage(command);
				}
				result.items = items;
			}
		}

		return result;
	}

	@Override
	public void clearCache() {
		Log.println("===================on_update_finish");
		// Reloads the profile's stored actions from the database and regroups them for the
		// callback; nothing is removed from the table.
		ArrayList<ProfilesAction> datas = controller.profilesTable
				.findActionsByProfilesId(controller.dbOperator.getDatabase3(),
						controller.profileId);
		// Grouping runs only when a callback exists, and maxActionId is updated only inside this
		// branch, so without a callback it keeps its old value.
		if (controller.callback != null) {
			HashMap<Integer, ArrayList<ProfilesAction>> lists = new HashMap<Integer, ArrayList<ProfilesAction>>(
					11);
			ArrayList<ProfilesAction> applianceActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> pushWindowActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> lightActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> doorActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> curtainActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> sweeperActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> outletActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> mechanicalActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> ipcActions = new ArrayList<ProfilesAction>();

			ArrayList<ProfilesAction> irBeamActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> humanInductionActions = new ArrayList<ProfilesAction>();

			if (datas != null) {
				for (ProfilesAction action : datas) {
					if (action != null) {
						// maxActionId only grows: relative times 3, 9 and 5 leave it at 9 unless
						// it already held more, and nothing here resets it between loads.
						if(action.getRelativeTime() > controller.maxActionId){
							controller.maxActionId = action.getRelativeTime();
						}
						// Device-type codes fall into eleven buckets; e.g. type 34 lands in
						// curtainActions and type 81 in lightActions, while a code with no case,
						// such as 13, is dropped from every list.
						switch (action.getDeviceType()) {
						case 0:
							applianceActions.add(action);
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
							lightActions.add(action);
							break;
						case 33:
						case 34:
						case 35:
							curtainActions.add(action);
							break;
						case 49:
							doorActions.add(action);
							break;
						case 51:
							irBeamActions.add(action);
							break;
						case 57:
							humanInductionActions.add(action);
							break;
						case 65:
						case 66:
						case 67:
						case 68:
						case 69:
						case 70:
						case 71:
						case 72:
							outletActions.add(action);
							break;
						case 89:
							mechanicalActions.add(action);
							break;
						case 90:
							pushWindowActions.add(action);
							break;
						case 91:
							sweeperActions.add(action);
							break;
						case 225:
						case 226:
							ipcActions.add(action);
							break;
						}
					}
				}
			}
			// Keys are fixed slots for the callback: 0 appliance, 1 door, 2 light, 3 outlet, 4
			// curtain, 5 ipc, 6 mechanical, 7 push window, 8 sweeper, 9 ir beam, 10 human
			// induction; each key is present even when its list is empty.
			lists.put(0, applianceActions);
			lists.put(1, doorActions);
			lists.put(2, lightActions);
			lists.put(3, outletActions);
			lists.put(4, curtainActions);
			lists.put(6, mechanicalActions);
			lists.put(7, pushWindowActions);
			lists.put(8, sweeperActions);

			lists.put(5, ipcActions);
			lists.put(9,
					irBeamActions);
			lists.put(10, humanInductionActions);
			controller.callback.onListsUpdated(lists);
		}
	}

	@Override
	public SyncServerDataResult fetchServerData(String response) {
		// Parses the same reply format as loadData but fills resultCode and records, and a parse
		// failure returns the result with no code set.
		SyncServerDataResult result = new SyncServerDataResult();
		Log.println("==decode_from_server2===str==" + response);
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json != null) {
			result.resultCode = JSON.getInt(json, "status");
			String command = JSON.getString(json, "power_control");
			// A status other than 1 returns with records unset, so applySyncResult later reports
			// no change.
			if (result.resultCode != 1) {
				return result;
			}
			ArrayList<ProfilesAction> records;
			controller.weekMask = JSON.getInt(json, "week");
			controller.timeString = JSON.getString(json, "time");
			JSONArray jsons = null;
			try {
				jsons = json.getJSONArray("list");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsons != null) {
				int len = jsons.length();
				records = new ArrayList<ProfilesAction>(len);
				JSONObject jsonObject = null;
				for (int i = 0; i < len; i++) {
					try {
						jsonObject = jsons.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonObject != null) {
						ProfilesAction action = new ProfilesAction(
								JSON.getInt(jsonObject, "id"),
								controller.profileId,
								JSON.getInt(jsonObject, "device_type"),
								JSON.getInt(jsonObject, "device_id"),
								JSON.getInt(jsonObject, "action"),
								JSON.getInt(jsonObject, "addition_0"),
								JSON.getString(jsonObject, "addition_1"),
								JSON.getInt(jsonObject, "relative_time"),
								JSON.getString(jsonObject, "device_name"),
								JSON.getString(jsonObject, "action_name"),
								JSON.getInt(jsonObject, "relative_time_1"),
								JSON.getInt(jsonObject, "relative_time_2"), 
								JSON.getInt(jsonObject, "ir_type"));
						records.add(action);
					}
				}
				// As in loadData, the command is forwarded only when a list was present.
				if (controller.callback != null) {
					controller.callback.onMessage(command);
				}
				result.records = records;
			}
		}

		return result;
	}

	@Override
	public void saveList(ArrayList<?> records) {
		Log.println("==========insert_to_local");
		// The unchecked cast expects only ProfilesAction elements; saveData passes result.items,
		// which loadData fills with them.
		controller.profilesTable.saveActions(
				controller.dbOperator.getDatabase3(), (ArrayList<ProfilesAction>) records);
	}

	@Override
	public boolean applySyncResult(SyncServerDataResult result) {
		Log.println("==========update_location");
		// A null result or one without records counts as unchanged and skips the database;
		// otherwise the table's replace decides the return value.
		boolean changed = result != null && result.records != null;
		if (changed) {
			changed = controller.profilesTable.replaceActionsByProfilesId(
					controller.dbOperator.getDatabase3(), (ArrayList) result.records,
					controller.profileId);
		}
		return changed;
	}

	@Override
	public void saveData(Object obj) {
		Log.println("==========load_finish");
		// The argument must be a LoadDataResult or the cast throws ClassCastException.
		LoadDataResult result = (LoadDataResult) obj;
		// status starts at 400 and is replaced only by code 1 or by the server's own code.
		int status = 400;
		String statusMessage = null;
		HashMap<Integer, ArrayList<ProfilesAction>> lists = null;
		// Set whatever the outcome, so it marks that a load finished, not that it succeeded.
		controller.dataLoaded = true;
		if (result != null && result.code == 1) {
			status = result.code;
			statusMessage = result.message;
			Log.println("==result.isLocal===" + result.success);

			// success true asks the server for fresh data through updateActions and stores
			// nothing; false writes the parsed items into the local database before grouping.
			if (result.success) {
				Log.println("=======request_update_data======");
				controller.updateActions();
			} else {
				Log.println("=======insert_to_local======");
				saveList(result.items);
			}

			ArrayList<ProfilesAction> lightActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> applianceActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> pushWindowActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> doorActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> curtainActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> sweeperActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> outletActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> irBeamActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> ipcActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> mechanicalActions = new ArrayList<ProfilesAction>();
			ArrayList<ProfilesAction> humanInductionActions = new ArrayList<ProfilesAction>();
			lists = new HashMap<Integer, ArrayList<ProfilesAction>>(11);
			Log.println("=======result.datas======" + result.items);
			if (result.items != null) {
				for (ProfilesAction action : (ArrayList<ProfilesAction>) (ArrayList) result.items) {
					// Same running maximum of relative times as in clearCache.
					if(action.getRelativeTime() > controller.maxActionId){
						controller.maxActionId = action.getRelativeTime();
					}
					if (action != null) {
						// Same code-to-bucket grouping as clearCache, so a change in one switch
						// has to be copied to the other.
						switch (action.getDeviceType()) {
						case 0:
							applianceActions.add(action);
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
							lightActions.add(action);
							break;
						case 33:
						case 34:
						case 35:
							curtainActions.add(action);
							break;
						case 49:
							doorActions.add(action);
							break;
						case 51:
							irBeamActions.add(action);
							break;
						case 57:
							humanInductionActions.add(action);
							break;
						case 65:
						case 66:
						case 67:
						case 68:
						case 69:
						case 70:
						case 71:
						case 72:
							outletActions.add(action);
							break;
						case 89:
							mechanicalActions.add(action);
							break;
						case 90:
							pushWindowActions.add(action);
							break;
						case 91:
							sweeperActions.add(action);
							break;
						case 225:
						case 226:
							ipcActions.add(action);
						}
					}
				}
			} else {
				// Code 1 without items is reported as 400 with the resource error text, yet the
				// map of empty lists is still sent.
				status = 400;
				statusMessage = controller.context
						.getString(R.string.get_data_err);
			}

			lists.put(0,
					applianceActions);
			lists.put(1, doorActions);
			lists.put(2, lightActions);
			lists.put(3, outletActions);
			lists.put(4, curtainActions);
			lists.put(6, mechanicalActions);

			lists.put(7, pushWindowActions);
			lists.put(8, sweeperActions);
			lists.put(5, ipcActions);
			lists.put(9, irBeamActions);
			lists.put(10, humanInductionActions);
		} else if (result == null) {
			// A null result also reports 400 but sends a null map.
			status = 400;
			statusMessage = controller.context
					.getString(R.string.get_data_err);
		} else {
			// Any other server code and message are passed through with a null map.
			status = result.code;
			statusMessage = result.message;
		}

		// The outcome is uploaded as a log entry for this profile before the callback runs.
		Log.uploadLog(this.controller.context.getApplicationContext(),
				this.controller.context.getClass().getName(), "情景模式设置界面",
				"获取情景模式动作列表结果", "profile:" + controller.profileId + ";状态:"
						+ status + ";信息：" + statusMessage);

		if (controller.callback != null) {
			// Every path reaches this call, so a set callback always hears of the load, with lists
			// null unless the code was 1.
			controller.callback.onTransmitLists(status, statusMessage, lists);
		}
	}

}
