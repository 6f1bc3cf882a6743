/*
 * Handles message 100 from the delete client. On success it closes the slid-open row, then in
 * every case rebuilds the list through onCreateHook and toasts obj.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class FamilyMemberDeleteHandler extends Handler {

	final UserCenterFamilyMember member;

	FamilyMemberDeleteHandler(UserCenterFamilyMember member) {
		this.member = member;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			if (msg.arg1 == 1) {
				if (member.deletingView != null) {
					member.deletingView.close();
				}
			}
			member.onCreateHook();
			member.showToast((String) msg.obj);
			break;
		}
	}

};
