/*
 * Handles the server reply to a status change for one test record, following the same steps as the
 * notes flow. The offset is reset to -1, and a reply status of 1 updates the record and its local
 * table row. The outcome is then passed to testCallback.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.JSSTest;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class StatusChangeCallback implements NetClient.ResultCallback {

	final TestRecordManager owner;

	private final JSSTest test;

	private final int status;

	StatusChangeCallback(TestRecordManager owner, JSSTest test, int status) {
		this.owner = owner;
		this.test = test;
		this.status = status;
	}

	@Override
	public void onResult(int code, String response) {
		test.setOffset(-1);
		String msg = response;
		if (code == 1) {
			JSONObject object = null;
			try {
				object = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (object != null) {
				// The server's status field replaces the network code. After parsing, msg is null,
				// so it becomes the generic status-error text whatever the code.
				code = JSON.getInt(object, "status");
				if (code == 1) {
					test.setStatus(status);
					owner.testTable.updateStatus(owner.database.getDatabase3(),
							test.getId(), UserInfo.userId, test.getSn(),
							status);
				}
				msg = null;
			} else {
				// A reply that is not JSON is reported as 500 with the status-error text.
				code = 500;
				msg = owner.context.getString(R.string.change_status_error);
			}
		}
		if (msg == null) {
			msg = owner.context.getString(R.string.change_status_error);
		}
		if (code == -2) {
			msg = owner.context.getString(R.string.cc_sn_not_exists);
		} else if(code == -3) {
			msg = owner.context.getString(R.string.cc_sn_has_binded);
		}
		if (owner.testCallback != null) {
			owner.testCallback.onStatusChanged(test, status, code, msg);
		}
	}

}
