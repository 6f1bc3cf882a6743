/*
 * Answer to the delete-member confirmation. Only when obj is Boolean true does it ask the
 * family-member screen to delete this member by name, passing the row view along.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.User;

class DeleteConfirmCallback2 implements ResultCallback {

	final DeleteMemberClickListener listener;
	private final View view;
	private final User user;

	DeleteConfirmCallback2(
			DeleteMemberClickListener listener, View view, User user) {
		this.listener = listener;
		this.view = view;
		this.user = user;
	}

	@Override
	public void onResult(Object obj) {
		if ((Boolean) obj) {
			listener.adapter.member.deleteMember(view,
					user.getName());
		}
	}

}
