/*
 * Decodes a profile's action list from server JSON and from the local database, sorts the actions
 * into nine device-type buckets, and reports them through the owner's callback. loadData only
 * fills a LoadDataResult from "lists", while fetchServerData fills a SyncServerDataResult from
 * "list". saveData then takes the LoadDataResult, sets owner.pending, buckets the items and calls
 * onActionsLoaded. getList and clearCache both query the owner's profile actions from the
 * database, and clearCache delivers them via onAllActionsLoaded. State is shared only through the
 * owner's fields.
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

class ProfileActionLoaderLocal implements SmartHomeDataSource {
	/**
	 * Shared ActionManager providing the database helper, profiles table, profileId, callback and
	 * context, and receiving the pending flag.
	 */
	final ActionManager owner;

	ProfileActionLoaderLocal(ActionManager owner) {
		this.owner = owner;
	}

	@Override
	public ArrayList<?> getList() {
		// Each call runs a fresh database query for the owner's current profileId.
		return owner.profiles.getActionsByProfile(owner.databaseHelper.getDatabase(), owner.profileId);
	}

	@Override
	public LoadDataResult loadData(String response) {
		Log.println("==decode_from_server==str===" + response);
		LoadDataResult result = new LoadDataResult();
		JSONObject obj = null;
		try {
			obj = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Unparsable JSON leaves the result at its defaults with null items. Unlike the linkage
		// loader, this method never touches the owner or fires a callback.
		if (obj != null) {
			result.code = JSON.getInt(obj, "status");
			if (result.code == 1) {
				JSONArray array = null;
				try {
					// This reply keeps its actions under "lists" and the action id under
					// "action_id". The sync reply in fetchServerData uses "list" and "id" instead.
					array = obj.getJSONArray("lists");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (array != null) {
					int length = array.length();
					ArrayList<ProfilesAction> actionLsts = new ArrayList<>(
							length);
					JSONObject sub = null;
					for (int i = 0; i < length; i++) {
						try {
							sub = array.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (sub != null) {
							ProfilesAction action = new ProfilesAction(
									JSON.getInt(sub, "action_id"),
									JSON.getInt(sub, "profile_id"),
									JSON.getInt(sub, "device_type"),
									JSON.getInt(sub, "device_id"),
									JSON.getInt(sub, "action"),
									JSON.getInt(sub, "addition_0"),
									JSON.getString(sub, "addition_1"),
									JSON.getInt(sub, "relative_time"),
									JSON.getString(sub, "device_name"),
									JSON.getString(sub, "action_name"),
									JSON.getInt(sub, "relative_time_1"),
									JSON.getInt(sub, "relative_time_2"),
									JSON.getInt(sub, "ir_type"),
									JSON.getString(sub, "addition_2"),
									JSON.getString(sub, "addition_3"));
							Log.println("relative===time==="
									+ JSON.getFloat(sub, "relative_time"));
							actionLsts.add(action);
						}
					}
					// items is set only when the array parsed. A status 1 reply without it reaches
					// saveData with null items and becomes status 400.
					result.items = actionLsts;
				}
			}

		}
		return result;
	}

	@Override
	public SyncServerDataResult fetchServerData(String msg) {
		SyncServerDataResult result = new SyncServerDataResult();
		Log.println("==decode_from_server2===str==" + msg);
		JSONObject obj = null;
		try {
			obj = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (obj != null) {
			result.resultCode = JSON.getInt(obj, "status");
			// Only status 1 fills records; other statuses return with just resultCode set.
			if (result.resultCode == 1) {
				JSONArray array = null;
				try {
					array = obj.getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (array != null) {
					int length = array.length();
					ArrayList<ProfilesAction> actionLsts = new ArrayList<>(
							length);
					JSONObject sub = null;
					for (int i = 0; i < length; i++) {
						try {
							sub = array.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (sub != null) {
							ProfilesAction action = new ProfilesAction(
									JSON.getInt(sub, "id"),
									JSON.getInt(sub, "profile_id"),
									JSON.getInt(sub, "device_type"),
									JSON.getInt(sub, "device_id"),
									JSON.getInt(sub, "action"),
									JSON.getInt(sub, "addition_0"),
									JSON.getString(sub, "addition_1"),
									JSON.getInt(sub, "relative_time"),
									JSON.getString(sub, "device_name"),
									JSON.getString(sub, "action_name"),
									JSON.getInt(sub, "relative_time_1"),
									JSON.getInt(sub, "relative_time_2"),
									JSON.getInt(sub, "ir_type"),
									JSON.getString(sub, "addition_2"),
									JSON.getString(sub, "addition_3"));
							actionLsts.add(action);
						}
					}
					result.records = actionLsts;
				}
			}
		}
		return result;
	}

	@Override
	public void saveList(ArrayList<?> items) {

	}

	@Override
	public boolean applySyncResult(SyncServerDataResult result) {
		// Returns false for every input, including null.
		if (result != null) {
			ArrayList<?> lsitst = result.records;
		}
		return false;
	}

	@Override
	public void clearCache() {
		Log.println("on_update_finish=============");
		// The query runs even without a registered callback; its rows are used only when one
		// exists.
		ArrayList<ProfilesAction> dataSource = owner.profiles.getActionsByProfile(
						owner.databaseHelper.getDatabase(), owner.profileId);
		if (owner.callback != null) {
			HashMap<Integer, ArrayList<ProfilesAction>> callbackData = new HashMap<>(
					9);

			ArrayList<ProfilesAction> file = new ArrayList<>();
			ArrayList<ProfilesAction> music = new ArrayList<>();
			ArrayList<ProfilesAction> mew = new ArrayList<>();
			ArrayList<ProfilesAction> imew = new ArrayList<>();
			ArrayList<ProfilesAction> illu = new ArrayList<>();
			ArrayList<ProfilesAction> sensoro = new ArrayList<>();
			ArrayList<ProfilesAction> alarm = new ArrayList<>();
			ArrayList<ProfilesAction> bracioAlarm = new ArrayList<>();
			ArrayList<ProfilesAction> other = new ArrayList<>();

			// A null query result still yields nine empty lists under keys 0 to 8.
			if (dataSource != null) {
				// group actions into nine buckets by device type
				for (ProfilesAction action : dataSource) {
					if (action != null) {
						// Type 65 goes to imew (key 3), 49 to music (key 1), and 226 to other (key
						// 5). Unlisted types, such as 50, are dropped.
						switch (action.getDeviceType()) {
						case 0:
							file.add(action);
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
							mew.add(action);
							break;
						case 33:
						case 34:
						case 35:
							illu.add(action);
							break;
						case 49:
							music.add(action);
							break;
						case 65:
						case 66:
						case 67:
						case 68:
						case 69:
						case 70:
						case 71:
						case 72:
							imew.add(action);
							break;
						case 89:
							sensoro.add(action);
							break;
						case 90:
							alarm.add(action);
							break;
						case 91:
							bracioAlarm.add(action);
							break;
						case 225:
						case 226:
							other.add(action);
							break;
						}
					}
				}
			}

			// Key numbering differs from declaration order: music is 1, mew 2, other 5 and sensoro
			// 6. Callback consumers index by these numbers.
			callbackData.put(0, file);
			callbackData.put(1, music);
			callbackData.put(2, mew);
			callbackData.put(3, imew);
			callbackData.put(4, illu);
			callbackData.put(5, other);
			callbackData.put(6, sensoro);
			callbackData.put(7, alarm);
			callbackData.put(8, bracioAlarm);
			owner.callback.onAllActionsLoaded(callbackData);

		}
	}

	@Override
	public void saveData(Object param) {
		// Casting anything other than a LoadDataResult or null throws ClassCastException.
		LoadDataResult result = (LoadDataResult) param;
		HashMap<Integer, ArrayList<ProfilesAction>> callbackData = null;
		int status;
		String msg;
		// pending becomes true on every call, whatever the outcome.
		owner.pending = true;
		// Failures leave callbackData null. A null result maps to 400 with the get_data_err
		// string, and a non-1 code keeps the result's own code and message.
		if (result == null || result.code != 1) {
			if (result == null) {
				status = 400;
				msg = owner.context.getString(R.string.get_data_err);
			} else {
				status = result.code;
				msg = result.message;
			}
		} else {
			status = result.code;
			msg = result.message;
			Log.println("==result.isLocal===" + result.success);
			// success chooses between refreshing the linkage time on the owner and passing the
			// items to saveList. Bucketing follows either way.
			if (result.success) {
				owner.updateGangedTime();
			} else {
				saveList(result.items);
			}

			ArrayList<ProfilesAction> file = new ArrayList<>();
			ArrayList<ProfilesAction> music = new ArrayList<>();
			ArrayList<ProfilesAction> mew = new ArrayList<>();
			ArrayList<ProfilesAction> imew = new ArrayList<>();
			ArrayList<ProfilesAction> illu = new ArrayList<>();
			ArrayList<ProfilesAction> sensoro = new ArrayList<>();
			ArrayList<ProfilesAction> alarm = new ArrayList<>();
			ArrayList<ProfilesAction> bracioAlarm = new ArrayList<>();
			ArrayList<ProfilesAction> other = new ArrayList<>();
			callbackData = new HashMap<>(9);
			Log.println("=======result.datas==" + result.items);
			// Null items under status 1 downgrade the status to 400 with the error string, but the
			// nine empty buckets are still put into the map and sent.
			if (result.items != null) {
				// group actions into nine buckets by device type
				for (ProfilesAction action : (ArrayList<ProfilesAction>) (ArrayList) result.items) {
					if (action != null) {
						switch (action.getDeviceType()) {
						case 0:
							file.add(action);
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
							mew.add(action);
							break;
						case 33:
						case 34:
						case 35:
							illu.add(action);
							break;
						case 49:
							music.add(action);
							break;
						case 65:
						case 66:
						case 67:
						case 68:
						case 69:
						case 70:
						case 71:
						case 72:
							imew.add(action);
							break;
						case 89:
							sensoro.add(action);
							break;
						case 90:
							System.out
									.println("===IDeviceProtocol.DEVICE_PUSH_WINDOW===");
							alarm.add(action);
							break;
						case 91:
							bracioAlarm.add(action);
							break;
						case 225:
						case 226:
							other.add(action);
							break;
						}
					}
				}
			} else {
				Log.println("======status = 400;======");
				status = 400;
				msg = owner.context.getString(R.string.get_data_err);
			}
			callbackData.put(0, file);
			callbackData.put(1, music);
			callbackData.put(2, mew);
			callbackData.put(3, imew);
			callbackData.put(4, illu);
			callbackData.put(5, other);
			callbackData.put(6, sensoro);
			callbackData.put(7, alarm);
			callbackData.put(8, bracioAlarm);
		}

		// Uploaded on every path with the profile id, final status and message.
		Log.uploadLog(
				owner.context.getApplicationContext(),
				owner.context.getClass().getName(),
				"联动设置界面",
				"获取联动动作列表结果",
				"profile:" + owner.profileId + ";状态:" + status + ";信息："
						+ msg);
		if (owner.callback != null) {
			// callbackData is null on the failure paths, so the listener receives a null map
			// there.
			System.out.println("==on_response_get=datas===="+callbackData);
			owner.callback.onActionsLoaded(status, msg, callbackData);
		}
	}

}
