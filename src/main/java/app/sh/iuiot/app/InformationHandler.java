/*
 * Runs InformationActivity2's updates on the handler's thread. Message 110 comes from
 * InformationLoadThread and builds the view after loading. Message 111 comes from
 * DeleteInformationThread: on success the list is refreshed, and edit mode is left if everything
 * was selected; otherwise the error text in obj is shown in a dialog.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class InformationHandler extends Handler {
	final InformationActivity2 owner;
	
	InformationHandler(InformationActivity2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 110:
			owner.dismissLoading();
			owner.onCreateHook();
			break;
		case 111:
			if (msg.arg1 == 1) {
				if (owner.adapter != null) {
					owner.adapter.notifyDataSetChanged();
				}
				if (owner.allSelected == true) {
					owner.exitEditMode();
				}
			} else {
				owner.showDialog((String)msg.obj);
			}
			break;
		}
	}
}
