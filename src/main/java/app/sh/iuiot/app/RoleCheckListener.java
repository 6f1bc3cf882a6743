/*
 * Mirrors a role row's checkbox into its Role model: each click logs the checked state and sets
 * the role's checked flag to match it.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.utils.Log;

class RoleCheckListener implements View.OnClickListener {
	private final Role role;
	final RoleActivity.RoleAdapter parent;

	RoleCheckListener(RoleActivity.RoleAdapter parent, Role role) {
		this.parent = parent;
		this.role = role;
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		Log.println((new StringBuilder()).append("==checkBox.isChecked()==")
				.append(cb.isChecked()).toString());
		role.setChecked(cb.isChecked());
	}
}
