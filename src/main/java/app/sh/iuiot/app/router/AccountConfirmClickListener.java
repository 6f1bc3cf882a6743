/*
 * Closes the account-edit dialog without saving anything. A click first hides the soft keyboard
 * for the input field, then asks the activity to dismiss its dialog.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class AccountConfirmClickListener implements View.OnClickListener {
	final RouterManageAccoutActivity activity;
	private final EditText input;

	AccountConfirmClickListener(RouterManageAccoutActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		Utils.hideSoftInput(activity, input);
		activity.dismissDialog();
	}
}
