/*
 * Row click handler for AuthoredActivity. In selection mode it toggles the row's checked flag;
 * otherwise it asks whether to switch to that account.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class UserItemClickListener implements AdapterView.OnItemClickListener {

	final AuthoredActivity activity;

	UserItemClickListener(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {
		if (!activity.busy && activity.items != null
				&& activity.items.size() > 0) {

			// Guards against a stale position past the end of items and against a null entry.
			if (position >= activity.items.size())
				return;

			User item = activity.items.get(position);

			if (item == null)
				return;

			// The logged-in user's own row is never toggled or switched to.
			if (item.getUserId() == UserInfo.userId)
				return;

			if (activity.selectionMode) {
				item.setAutoLogin(!item.isAutoLogin());

				activity.onCreateHook();
			} else {
				activity.showDialog("是否确定切换账号？",
						new SwitchAccountConfirmListener(this, item));
			}
		}
	}
}
