/*
 * Click handler for a row's CheckBox that copies the box's state into the user's autoLogin flag
 * and calls onCreateHook.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.smarthome.model.table.User;

class UserCheckChangedListener implements View.OnClickListener {

	final UserListAdapter adapter;
	private final User item;

	UserCheckChangedListener(UserListAdapter adapter, User item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		CheckBox check_box = (CheckBox) v;
		// The CheckBox has already toggled by the time onClick runs, so while busy the item takes
		// the opposite value and the click is undone.
		if (adapter.activity.busy) {
			item.setAutoLogin(!check_box.isChecked());
			adapter.activity.onCreateHook();
			return;
		}
		item.setAutoLogin(check_box.isChecked());
		adapter.activity.onCreateHook();
	}
}
