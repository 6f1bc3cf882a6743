/*
 * Data source for TestRecordManager's HTTP loader. It reads and writes the current user's test
 * records in the local table and turns the server's JSON reply into a LoadDataResult. Parsing sets
 * the code from the reply's status, builds JSSTest items from the list array and then sets the
 * message by code range. Both store and remove hand their argument to the manager's
 * resultCallback.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.JSSTest;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TestListLoader implements GenericDataSource<JSSTest> {

	final TestRecordManager owner;

	TestListLoader(TestRecordManager owner) {
		this.owner = owner;
	}

	@Override
	public ArrayList<JSSTest> getItems() {
		Log.println("==UserInfo.user_id====" + UserInfo.userId);
		// Reads only rows for the static UserInfo.userId, which fetchFromServer loads from the
		// database when it is 0 or less.
		return owner.testTable.queryByUserId(owner.database.getDatabase3(),
				UserInfo.userId);
	}

	@Override
	public LoadDataResult loadData(String response) {
		LoadDataResult result = new LoadDataResult();
		JSONObject object = null;
		try {
			object = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.println("=======object=======" + object);
		if (object != null) {
			result.code = JSON.getInt(object, "status");
			if (result.code == 1) {
				JSONArray array = null;
				try {
					array = object.getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.println("===array=====" + array);
				if (array != null) {
					JSONObject obj = null;
					int len = array.length();
					Log.println("====len====" + len);
					ArrayList<JSSTest> tests = new ArrayList<JSSTest>(len);
					for (int i = 0; i < len; i++) {
						try {
							obj = array.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.println("======obj========" + obj);
						if (obj != null) {
							JSSTest test = new JSSTest();
							test.setId(JSON.getInt(obj, "id"));
							// Every record is tagged with the current user id rather than an id
							// taken from the reply.
							test.setUserId(UserInfo.userId);
							test.setSn(JSON.getString(obj, "cc_sn"));
							test.setStatus(JSON.getInt(obj, "status"));
							test.setUpdateTime(JSON.getString(obj, "update_time"));
							test.setNotes(JSON.getString(obj, "notes"));
							tests.add(test);
						}
					}
					result.items = tests;
				} else {
					// A success status without a readable list array becomes a server error with
					// code 500.
					result.code = 500;
					result.message = owner.context
							.getString(R.string.network_server_err);
				}
			}
		} else {
			result.code = 500;
			result.message = owner.context
					.getString(R.string.network_server_err);
		}
		// Success clears the message. Below 100 the data-error text is used, and 100 to 199 uses
		// the network text; both replace any server message. From 200 up the server message is
		// kept unless it is empty. For example, an unparseable reply gives 500 with the
		// server-error text, and that text stays.
		if (result.code == 1) {
			result.message = null;
		} else if (result.code < 100) {
			result.message = owner.context.getString(R.string.get_data_err);
		} else if (result.code < 200) {
			result.message = owner.context
					.getString(R.string.network_not_available);
		} else if (TextUtils.isEmpty(result.message)) {
			result.message = owner.context.getString(R.string.unknow_err);
		}
		return result;
	}

	@Override
	public void addItems(ArrayList<JSSTest> items) {
		owner.testTable.saveTests(owner.database.getDatabase3(), items);
	}

	@Override
	public void remove(Object tag) {
		if (owner.resultCallback != null) {
			owner.resultCallback.onLoadFinished(tag);
		}
	}

	@Override
	public void store(Object result) {
		if (owner.resultCallback != null) {
			owner.resultCallback.onLoadFinished(result);
		}
	}

	@Override
	public boolean replaceItems(ArrayList<JSSTest> items) {
		// Returns true only when replaceUserTests reports a positive count.
		int count = owner.testTable.replaceUserTests(
				owner.database.getDatabase3(), UserInfo.userId, items);
		return count > 0;
	}

}
