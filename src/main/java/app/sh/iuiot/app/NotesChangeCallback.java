/*
 * Handles the server reply to a notes change for one test record. The record's offset is reset to
 * -1 first. A reply whose status is 1 stores the notes in the record and in the local table. Every
 * outcome is then reported to the manager's testCallback with a code and a message.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.JSSTest;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class NotesChangeCallback implements NetClient.ResultCallback {

	final TestRecordManager owner;

	private final JSSTest test;

	private final String notes;

	NotesChangeCallback(TestRecordManager owner, JSSTest test, String notes) {
		this.owner = owner;
		this.test = test;
		this.notes = notes;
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
				// The reply's status replaces the network code, so the callback sees the server's
				// result. For a parsed reply, msg is cleared here and then set to the generic
				// error text below, even on success.
				code = JSON.getInt(object, "status");
				if (code == 1) {
					test.setNotes(notes);
					// A line count of 1 makes TestItemViewBuilder measure the new notes' line count on the
					// next layout.
					test.setLineCount(1);
					owner.testTable.updateNotes(owner.database.getDatabase3(),
							test.getId(), UserInfo.userId, test.getSn(),
							notes);
				}
				msg = null;
			} else {
				// A reply that cannot be parsed as JSON is reported as code 500.
				code = 500;
				msg = owner.context.getString(R.string.change_notes_error);
			}
		}
		if (msg == null) {
			msg = owner.context.getString(R.string.change_notes_error);
		}
		// Codes -2 and -3 replace any earlier message with their own texts.
		if (code == -2) {
			msg = owner.context.getString(R.string.cc_sn_not_exists);
		} else if(code == -3) {
			msg = owner.context.getString(R.string.cc_sn_has_binded);
		}
		if (owner.testCallback != null) {
			owner.testCallback.onNotesChanged(test, notes, code, msg);
		}
	}

}
