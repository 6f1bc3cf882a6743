/*
 * Receives role data events for the role screen. A load either stores the list in roleList and
 * rebuilds the view through onCreateHook, or shows an error page chosen by status range; a refresh
 * either ends the pull gesture or falls back to the load path. Item events go to onRole hooks that
 * are empty here.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Role;

import java.util.ArrayList;

class RoleListener implements ListCallback {
	final RoleActivity activity;

	RoleListener(RoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String info) {
	}

	@Override
	public void onItemAdded(int status, String info, Object item) {
		Role role = (Role) item;
		onRoleUpdated(status, info, role);
	}

	@Override
	public void onItemRemoved(int status, String info, Object item) {
	}

	@Override
	public void onItemChanged(int status, String info, Object item) {
	}

	@Override
	public void onItemUpdated(int status, String info, Object item) {
		Role role = (Role) item;
		onRoleDeleted(status, info, role);
	}

	@Override
	public void onItemSynced(int status, String info, Object item) {
		Role role = (Role) item;
		onRoleResult(status, info, role);
	}

	@Override
	public void onListLoaded(int status, String info, ArrayList list) {
		// loaded is set before the status checks and cleared again only for status 100-199.
		activity.loaded = true;
		activity.dismissLoading();
		if (status == 1) {
			activity.roleList = list;
			activity.onCreateHook();
		} else if (status < 100) {
			info = (new StringBuilder()).append("Error:").append(status).append(",")
					.append(activity.getString(R.string.get_data_err))
					.toString();
			activity.showPageInfo(info, 2);
		} else {
			// Statuses 100-199 show page mode 1 and fill an empty info, e.g. status 150 gives
			// "Error:150," plus the network_not_so_good text; 200 and up show info unchanged in
			// mode 2.
			if (status < 200) {
				activity.loaded = false;
				if (TextUtils.isEmpty(info))
					info = (new StringBuilder()).append("Error:").append(status)
							.append(",")
							.append(activity.getString(R.string.network_not_so_good))
							.toString();
				activity.showPageInfo(info, 1);
			} else {
				activity.showPageInfo(info, 2);
			}
		}
	}

	@Override
	public void onListRefreshed(int status, String info, ArrayList list) {
		// When k() is true, m() is called and only status 1 replaces the list; any other status
		// then shows nothing.
		if (activity.pullList.k()) {
			activity.pullList.m();
			if (status == 1) {
				activity.roleList = list;
				activity.onCreateHook();
			}
		} else {
			onListLoaded(status, info, list);
		}
	}

	public void onRoleResult(int status, String info, Role role) {
	}

	public void onRoleUpdated(int status, String info, Role role) {
	}

	public void onRoleDeleted(int status, String info, Role role) {
	}
}
