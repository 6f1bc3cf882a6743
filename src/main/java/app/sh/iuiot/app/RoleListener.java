package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Role;

import java.util.ArrayList;

/**
 * Loader callbacks for the role screen. Only list loads and refreshes change the activity, and the
 * per-item hooks are empty.
 */
class RoleListener implements ListCallback {
	final RoleActivity activity;

	RoleListener(RoleActivity roleactivity) {
		activity = roleactivity;
	}

	@Override
	public void onError(String s) {
	}

	@Override
	public void onItemAdded(int i, String s, Object obj) {
		Role zone = (Role) obj;
		onRoleUpdated(i, s, zone);
	}

	@Override
	public void onItemRemoved(int i, String s, Object obj) {
	}

	@Override
	public void onItemChanged(int i, String s, Object obj) {
	}

	@Override
	public void onItemUpdated(int i, String s, Object obj) {
		Role zone = (Role) obj;
		onRoleDeleted(i, s, zone);
	}

	@Override
	public void onItemSynced(int i, String s, Object obj) {
		Role zone = (Role) obj;
		onRoleResult(i, s, zone);
	}

	@Override
	public void onListLoaded(int i, String s, ArrayList arraylist) {
		// Loaded is set before branching, and only the 100 to 199 range clears it again.
		activity.loaded = true;
		activity.dismissLoading();
		// Status 1 replaces the list. Other values below 100 show a data error. 100 to 199 shows
		// the server text or a network error as type 1. 200 and up shows the text as is.
		if (i == 1) {
			activity.roleList = arraylist;
			activity.onCreateHook();
		} else if (i < 100) {
			s = (new StringBuilder()).append("Error:").append(i).append(",")
					.append(activity.getString(R.string.get_data_err))
					.toString();
			activity.showPageInfo(s, 2);
		} else {
			if (i < 200) {
				activity.loaded = false;
				if (TextUtils.isEmpty(s))
					s = (new StringBuilder()).append("Error:").append(i)
							.append(",")
							.append(activity.getString(R.string.network_not_so_good))
							.toString();
				activity.showPageInfo(s, 1);
			} else {
				activity.showPageInfo(s, 2);
			}
		}
	}

	@Override
	public void onListRefreshed(int i, String s, ArrayList arraylist) {
		// When k() is true, only status 1 replaces the list and no error is shown. Otherwise the
		// full load path handles the result.
		if (activity.pullList.k()) {
			activity.pullList.m();
			if (i == 1) {
				activity.roleList = arraylist;
				activity.onCreateHook();
			}
		} else {
			onListLoaded(i, s, arraylist);
		}
	}

	public void onRoleResult(int i, String s, Role zone) {
	}

	public void onRoleUpdated(int i, String s, Role zone) {
	}

	public void onRoleDeleted(int i, String s, Role zone) {
	}
}
