/*
 * Submit handler for AthorizationActivity's add dialog: a non-empty account name is passed to
 * addAuthorization, and then the dialog closes.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.utils.Utils;

class AuthorizeSubmitClickListener implements View.OnClickListener {

	final AthorizationActivity activity;
	private final TextView textView;

	AuthorizeSubmitClickListener(AthorizationActivity activity,
			TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		String authorize_name = activity.accountInput.getText().toString();
		// An empty entry leaves the dialog open and shows the prompt in textView, so the user can
		// retry.
		if (TextUtils.isEmpty(authorize_name)) {
			textView.setText("授权账号不能为空，请输入");
			return;
		}
		Utils.hideSoftInput(activity, activity.accountInput);
		// The keyboard is hidden before the request starts, and the dialog is closed only after
		// addAuthorization returns.
		activity.addAuthorization(null, authorize_name, true);
		activity.dismissAddDialog();
	}
}
