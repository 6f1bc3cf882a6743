/*
 * Handles the server reply to adding scene actions on behalf of SelectMechanical. A successful
 * reply carries one entry per requested action, matched to items by position. Entries with a
 * positive id get that id, and entries without one are dropped from items. The remaining actions
 * are saved through profilesTable. Every path ends by posting message 100 to resultHandler, with
 * arg1 holding the status and obj holding either a text or the saved items.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the add response and reports the outcome to resultHandler as message 100.
 */
class AddSceneCallback implements NetClient.ResponseCallback {
	final SelectMechanical activity;
	private final ArrayList items;

	AddSceneCallback(SelectMechanical activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onResult(int status, String message) {
		System.out.println("=ADD_URL===status=" + status + "=msg==" + message);
		// A status of 1 from the network layer only means a body arrived. Any other status keeps
		// the incoming message, or uses the add-failed text when that message is empty.
		if (status == 1) {
			JSONObject json = null;
			try {
				json = new JSONObject(message);
			} catch (JSONException e) {
				e.printStackTrace();
				status = 0;
				message = activity.getString(R.string.add_faild);
			}
			if (json != null) {
				status = JSON.getInt(json, "status");
				if (status == 1) {
					JSONArray array = null;
					try {
						// When the screen returns to ActionSetActivity, the ids are read from
						// "lists", otherwise from "list". A missing key leaves array null, which
						// turns status to 0.
						if (activity.backClass != null && activity.backClass.getName().equals(ActionSetActivity.class.getName())) {
							array = json.getJSONArray("lists");
						} else {
							array = json.getJSONArray("list");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (array != null) {
						int length = array.length();
						// extraName is rebuilt from scratch as comma-terminated ids, so ids 7 and
						// 9 give "7,9,".
						activity.extraName = "";
						ArrayList<Integer> removed = new ArrayList<Integer>();
						for (int i = 0; i < length; i++) {
							JSONObject temp = null;
							try {
								temp = array.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (temp != null) {
								// Reply entries are paired with items by index, so the reply must
								// keep the request's order and be no longer than items.
								ProfilesAction action = (ProfilesAction) items.get(i);
								if (action != null) {
									int id = JSON.getInt(temp, "id");
									if (id > 0) {
										action.setId(id);
										activity.extraName += id + ",";
									} else {
										removed.add(i);
									}
								} else {
									removed.add(i);
								}
							}
						}
						// Indices are removed from the highest down, so earlier removals don't
						// shift later ones. Removing 1 and 3 from five items drops index 3 first,
						// then index 1. intValue() selects remove(int) rather than remove(Object).
						for (int j = removed.size() - 1; j >= 0; j--) {
							items.remove(removed.get(j).intValue());
						}
						activity.profilesTable.insertActions(activity.doorLoader.getDatabase(), items);
					} else {
						status = 0;
					}
					Log.println("=================status===" + status);
					if (status == 1) {
						message = activity.getString(R.string.add_success);
					} else {
						message = activity.getString(R.string.add_faild);
					}
				} else if (status == -2) {
					message = activity.getString(R.string.scene_not_exists);
				} else {
					status = 0;
				}
			}
		} else {
			if (TextUtils.isEmpty(message)) {
				message = activity.getString(R.string.add_faild);
			}
		}
		if (activity.resultHandler != null) {
			Message msg = activity.resultHandler.obtainMessage();
			msg.what = 100;
			msg.arg1 = status;
			msg.obj = message;
			// On success the handler receives the surviving items list instead of a text.
			if (status == 1) {
				msg.obj = items;
			}
			activity.resultHandler.sendMessage(msg);
		}
	}
}
