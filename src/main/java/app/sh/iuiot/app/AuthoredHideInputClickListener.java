/*
 * Click handler that closes AuthoredActivity's add dialog and hides the soft keyboard attached to
 * accountInput.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.utils.Utils;

class AuthoredHideInputClickListener implements View.OnClickListener {

	final AuthoredActivity activity;

	AuthoredHideInputClickListener(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAddDialog();
		Utils.hideSoftInput(activity, activity.accountInput);
	}
}
