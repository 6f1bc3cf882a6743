/*
 * Click handler that checks AuthoredActivity's accountInput before closing the add dialog.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.utils.Utils;

class AuthoredSubmitClickListener implements View.OnClickListener {

	final AuthoredActivity activity;
	private final TextView textView;

	AuthoredSubmitClickListener(AuthoredActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {

		String authorize_name = activity.accountInput.getText().toString();
		// An empty account keeps the dialog open and writes the prompt into the given textView
		// instead.
		if (TextUtils.isEmpty(authorize_name)) {
			textView.setText("授权账号不能为空，请输入");
			return;
		}
		// The keyboard is hidden while accountInput is still attached, then the dialog is
		// dismissed.
		Utils.hideSoftInput(activity, activity.accountInput);

		activity.dismissAddDialog();
	}
}
