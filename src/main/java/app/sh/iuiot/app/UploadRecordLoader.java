package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.db.SmartHomeDbHelper;
import app.sh.iuiot.smarthome.model.table.UploadRecord;

/**
 * Loads upload records off the UI thread, then posts 1000 with mode in arg1.
 */
class UploadRecordLoader extends Thread {
	 private final int mode;

		final UploadFragment fragment;

		UploadRecordLoader(UploadFragment uploadFragment, int i) {

			super();
			fragment = uploadFragment;
			mode = i;
		}

		@Override
		public void run() {

			// The class lock keeps list users out while uploadItems is replaced; the database lock
			// guards the query.
			synchronized (UploadFragment.class) {
				try {
					synchronized (SmartHomeDbHelper.lock) {
						UploadRecord uploadRecord = new UploadRecord();
						// Rows with action 2 or 4 are left out, the same values
						// UploadProgressListener removes from the list.
						fragment.uploadItems = uploadRecord.getUploadRecordList(
								ZZGXApplication.getDatabase(), " AND action not in(2,4)");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// With no handler the load still happens but nothing is posted.
				if (null != fragment.handler) {
					Message msg = fragment.handler.obtainMessage();
					msg.arg1 = mode;
					msg.what = 1000;
					fragment.handler.sendMessage(msg);
				}
			}
		}
}
