package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.JSSTest;

/**
 * Hands results to owner.selectHandler so the screen reacts there. Only code and message are passed,
 * not the record.
 */
class ResultForwarder implements app.sh.iuiot.app.TestRecordManager.TestCallback {
	final JSS_Select_CC owner;

	ResultForwarder(JSS_Select_CC owner) {
		this.owner = owner;
	}

	@Override
	public void onStatusChanged(JSSTest test, int status, int errorCode,
			String msg) {
		Message message = owner.selectHandler.obtainMessage();
		message.arg1 = errorCode;
		message.obj = msg;
		// 102 marks a status result and 103 a notes result; the receiving handler must use the
		// same codes.
		message.what = 102;
		owner.selectHandler.sendMessage(message);
	}

	@Override
	public void onNotesChanged(JSSTest test, String notes, int errorCode,
			String msg) {
		Message message = owner.selectHandler.obtainMessage();
		message.arg1 = errorCode;
		message.obj = msg;
		message.what = 103;
		owner.selectHandler.sendMessage(message);
	}
}
