/*
 * On click, hides the soft keyboard tied to one input field and then dismisses the activity's open
 * dialog, in that order.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class HideKeyboardListener implements View.OnClickListener{

	final SmokeActivity activity;
	private final EditText input;
	
	HideKeyboardListener(SmokeActivity activity, EditText et) {
		this.activity = activity;
		this.input = et;
	}

	@Override
	public void onClick(View v) {
		Utils.hideSoftInput(activity, input);
		activity.dismissDialog();	
	}
	
}
