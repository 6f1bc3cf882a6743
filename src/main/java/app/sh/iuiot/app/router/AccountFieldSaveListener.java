/*
 * Saves one account field from an edit dialog. Mode 0 writes the typed text into the activity's
 * account text, and mode 1 writes it into the password text. If the text is empty after trimming,
 * an error goes into the hint view and the dialog stays open. Any other mode value does nothing.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Utils;

class AccountFieldSaveListener implements View.OnClickListener {
	final RouterManageAccoutActivity activity;
	private final int mode;
	private final EditText input;
	private final TextView hint;

	AccountFieldSaveListener(RouterManageAccoutActivity activity, int mode,
			EditText input, TextView hint) {
		this.activity = activity;
		this.mode = mode;
		this.input = input;
		this.hint = hint;
	}

	@Override
	public void onClick(View v) {
		if (mode == 0) {
			String text = input.getText().toString().trim();
			if (InputeValidate.isEmpty(text)) {
				hint.setText(activity.getString(R.string.router_account_username_no_null));
			} else {
				// The untrimmed editable text is copied here, so surrounding spaces are kept even
				// though the check used a trimmed copy.
				activity.accountText.setText(input.getText());
				Utils.hideSoftInput(activity, input);
				activity.dismissDialog();
			}
		} else if (mode == 1) {
			String text = input.getText().toString().trim();
			if (InputeValidate.isEmpty(text)) {
				hint.setText(activity.getString(R.string.router_account_userpwd_no_null));
			} else {
				activity.passwordText.setText(input.getText());
				Utils.hideSoftInput(activity, input);
				activity.dismissDialog();
			}
		}
	}
}
