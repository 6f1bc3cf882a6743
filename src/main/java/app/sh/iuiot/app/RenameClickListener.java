/*
 * Validates a new door name typed into a dialog. If it is valid, closes the dialog, sends the
 * rename with the old and new names, and updates the selected door and the list locally.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class RenameClickListener implements View.OnClickListener{

	final SmokeActivity activity;
	private final EditText input;
	private final TextView errorView;
	
	RenameClickListener(SmokeActivity activity, EditText et, TextView errText) {
		this.activity = activity;
		this.input = et;
		this.errorView = errText;
	}

	@Override
	public void onClick(View v) {
		String name = input.getText().toString().trim();

		// Length is checked after trim, so a name of only spaces counts as empty. A name of 20
		// characters passes and one of 21 fails.
		if (name.length() == 0) {

			errorView.setText(activity.getString(R.string.null_name));
			errorView.setVisibility(View.VISIBLE);
		} else if (name.length() > 20) {

			errorView.setText(activity
					.getString(R.string.input_hint_was_surpass));
			errorView.setVisibility(View.VISIBLE);
		} else {

			Utils.hideSoftInput(activity, input);

			activity.dismissDialog();

			// The old name is read before setName replaces it, so the request must go out first.
			activity.deviceRequester.changeDoorName(activity.selectedDoor,
					activity.selectedDoor.getName(), name);

			activity.selectedDoor.setName(name);
			activity.adapter.notifyDataSetChanged();
		}
		
	}
	
}
