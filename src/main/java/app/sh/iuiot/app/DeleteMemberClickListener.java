/*
 * Click handler for a member row's delete control. It ignores the logged-in user's own row and
 * tints the tapped view. It then opens a confirmation dialog answered through
 * DeleteConfirmCallback2 and schedules ResetBackgroundRunnable to recolour the view.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class DeleteMemberClickListener implements View.OnClickListener {

	final UserCenterFamilyMember.MemberAdapter adapter;
	private final User user;

	DeleteMemberClickListener(UserCenterFamilyMember.MemberAdapter adapter, User user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(final View view) {

		// A match on either id or name counts as the current user, so that entry can never be
		// deleted from here.
		if (user.getUserId() == UserInfo.userId || user.getName().equals(UserInfo.userName)) {
			return;
		}
		view.setBackgroundColor(adapter.member.getResources().getColor(
				R.color.door_bg_binded));
		ResultCallback callback = new DeleteConfirmCallback2(
				this, view, user);

		adapter.member
				.showDialog(
						adapter.member
								.getString(R.string.router_mac_warn_delete),
						callback);
		// new Handler() binds to the calling thread's looper, so the 200 ms reset runs on the same
		// thread as this click.
		Handler handler = new Handler();
		handler.postDelayed(new ResetBackgroundRunnable(this,
				view), 200);
	}
}
