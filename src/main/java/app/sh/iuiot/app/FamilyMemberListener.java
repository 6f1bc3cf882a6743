/*
 * List callback for the family-member screen, where only the load and refresh results take action.
 * Status 1 or 0 stores the returned list in member.members, marks data loaded and rebuilds through
 * onCreateHook; other statuses mark it unloaded. The per-item callbacks only cast to User and
 * forward to empty hooks.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.User;

import java.util.ArrayList;

class FamilyMemberListener implements ListCallback {

	final UserCenterFamilyMember member;

	FamilyMemberListener(UserCenterFamilyMember member) {
		this.member = member;
	}

	@Override
	public void onItemAdded(int status, String msg, Object item) {
		// The cast assumes the item is a User; any other type throws ClassCastException.
		onUserAdded(status, msg, (User) item);
	}

	public void onUserAdded(int status, String msg, User user) {

	}

	@Override
	public void onItemUpdated(int status, String msg, Object item) {
		onUserUpdated(status, msg, (User) item);

	}

	public void onUserUpdated(int status, String msg, User user) {

	}

	@Override
	public void onItemSynced(int status, String msg, Object item) {
		onUserSynced(status, msg, (User) item);

	}

	public void onUserSynced(int status, String msg, User user) {

	}

	@Override
	public void onItemRemoved(int status, String msg, Object item) {

	}

	@Override
	public void onItemChanged(int id, String msg, Object item) {

	}

	@Override
	public void onListLoaded(int status, String message, ArrayList array) {
		member.dismissLoading();
		if (status == 1
				|| status == 0) {
			member.dataLoaded = true;
			member.members = array;
			member.onCreateHook();

		} else {
			member.dataLoaded = false;
			// A failed load picks a page message by status range. Below 100 it shows
			// "Error:status," plus get_data_err with mode 2. From 100 to 199 it shows the given
			// message, or "Error:status," plus network_not_so_good when that is empty, with mode
			// 1. From 200 up it shows the message with mode 2. Example: 150 with an empty message
			// shows "Error:150," plus the network text.
			if (status < 100) {
				member.showPageInfo(
						"Error:" + status + ","
								+ member
										.getString(R.string.get_data_err),
						2);
			} else if (status < 200) {
				if (TextUtils.isEmpty(message)) {
					message = "Error:"
							+ status
							+ ","
							+ member
									.getString(R.string.network_not_so_good);
				}
				member.showPageInfo(message,
						1);
			} else {
				member.showPageInfo(message,
						2);
			}
		}
	}

	@Override
	public void onListRefreshed(int status, String message, ArrayList array) {
		member.dismissLoading();
		// The refresh indicator is ended before the status check, for every result. A failed
		// refresh keeps the old list and shows no message.
		member.refreshListView.m();
		if (status == 1
				|| status == 0) {
			member.dataLoaded = true;
			member.members = array;
			member.onCreateHook();

		} else {
			member.dataLoaded = false;
		}
	}

	@Override
	public void onError(String error) {
	}
}
