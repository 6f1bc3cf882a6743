/*
 * Checks and saves a new name for activity.selectedDoor from the rename dialog. Invalid input
 * keeps the dialog open and shows a message in statusView; valid input closes the dialog and sends
 * the change.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class SaveNameClickListener implements View.OnClickListener {
	final CurtainActivity activity;

	private final EditText text;

	private final TextView statusView;

	SaveNameClickListener(CurtainActivity activity, EditText text,
			TextView statusView) {
		this.activity = activity;
		this.text = text;
		this.statusView = statusView;
	}

	@Override
	public void onClick(View v) {
		String name = text.getText().toString().trim();
		// The trimmed length decides. Empty input shows the null-name message, 21 or more
		// characters show the too-long message, and 1–20 characters are accepted.
		if (name.length() == 0) {
			statusView.setText(activity.getString(R.string.null_name));
			statusView.setVisibility(View.VISIBLE);
		} else if (name.length() > 20) {
			statusView.setText(activity.getString(R.string.input_hint_was_surpass));
			statusView.setVisibility(View.VISIBLE);
		} else {
			Utils.hideSoftInput(activity, text);
			activity.dismissDialog();
			// The old name is read before setName below, so the controller gets both names. The
			// list shows the new name at once, before any reply.
			activity.controller.changeDoorName(activity.selectedDoor, activity.selectedDoor.getName(), name);
			activity.selectedDoor.setName(name);
			activity.doorAdapter.notifyDataSetChanged();
		}
	}
}
