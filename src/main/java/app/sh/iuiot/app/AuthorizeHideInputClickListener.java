/*
 * Click handler that closes AthorizationActivity's add dialog and hides the soft keyboard attached
 * to its accountInput.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.utils.Utils;

class AuthorizeHideInputClickListener implements View.OnClickListener {

	final AthorizationActivity activity;

	AuthorizeHideInputClickListener(AthorizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAddDialog();
		Utils.hideSoftInput(activity, activity.accountInput);
	}
}
