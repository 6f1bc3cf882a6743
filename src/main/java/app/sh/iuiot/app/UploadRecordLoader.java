package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.smarthome.model.db.SmartHomeDbHelper;
import app.sh.iuiot.smarthome.model.table.UploadRecord;

import java.util.ArrayList;

/**
 * Loads upload records off the UI thread, then posts 1000 with mode in arg1 and the records in obj.
 */
class UploadRecordLoader extends Thread {
	 private final int mode;

		final UploadFragment fragment;

		UploadRecordLoader(UploadFragment fragment, int mode) {

			super();
			this.fragment = fragment;
			this.mode = mode;
		}

		@Override
		public void run() {

			// The loaded list goes to the handler in obj, which makes it uploadItems on the UI thread;
			// the database lock guards the query.
			synchronized (UploadFragment.class) {
				ArrayList<FileInfo> items = fragment.uploadItems;
				try {
					synchronized (SmartHomeDbHelper.lock) {
						UploadRecord uploadRecord = new UploadRecord();
						// Rows with action 2 or 4 are left out, the same values
						// UploadProgressListener removes from the list.
						items = uploadRecord.getUploadRecordList(
								ZZGXApplication.getDatabase(), " AND action not in(2,4)");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// With no handler the load still happens but nothing is posted.
				if (null != fragment.handler) {
					Message msg = fragment.handler.obtainMessage();
					msg.arg1 = mode;
					msg.obj = items;
					msg.what = 1000;
					fragment.handler.sendMessage(msg);
				}
			}
		}
}
