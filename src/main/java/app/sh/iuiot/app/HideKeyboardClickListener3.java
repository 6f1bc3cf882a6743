/*
 * Cancel-style click handler that hides the soft keyboard for the given input and then closes the
 * activity's dialog.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class HideKeyboardClickListener3 implements View.OnClickListener {
	
	final OutletActivity activity;
	
	private final EditText input;

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before the dialog is dismissed, while the input is still shown.
		Utils.hideSoftInput(activity, input);
		activity.dismissDialog();
	}
	
	HideKeyboardClickListener3(OutletActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

}
