/*
 * Handles the what=1 result that ChangeNameCallback posts for the signature screen. On status 1 it
 * saves the edited note locally, puts it in an Intent under notes, and shows a non-cancelable
 * success dialog whose SignatureSaveCallback leaves the screen. Any other status shows the message
 * text from obj.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;

class SignatureHandler extends Handler{
	final UserCenterSignatureActivity activity;
	
	SignatureHandler(UserCenterSignatureActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 1:
			int status = msg.arg1;
			if(status == 1){
				ZZGXApplication application = (ZZGXApplication) activity.getApplication();
				Intent intent = new Intent();
				// Reads the field's text at the time the reply arrives, which is what gets stored
				// and returned.
				String note = activity.signatureEdit.getText().toString();
				intent.putExtra("notes", note);
				activity.userInfo.updateNote(activity.userInfo.loadUserId(), note, activity.userTable.getDatabase());
				activity.showDialog(activity.getString(R.string.change_success), false, false, new SignatureSaveCallback(this, application, intent));
				// Called after showDialog, so it relies on showDialog having assigned
				// activity.dialog.
				activity.dialog.setCancelable(false);
			}else{
				activity.showDialog((String)msg.obj);
			}
			break;
		}
	}

}
