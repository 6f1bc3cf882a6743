/*
 * Click handler that hides the soft keyboard for its text field and then closes the activity's
 * current dialog, keeping nothing that was typed.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class ClearInputClickListener implements View.OnClickListener {
	final CurtainActivity activity;

	private final EditText text;

	ClearInputClickListener(CurtainActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		Utils.hideSoftInput(activity, text);
		activity.dismissDialog();

	}
}
