/*
 * Confirm handler for the rename dialog. It checks the typed name and, if valid, closes the
 * dialog, sends the change to the controller and updates the door and list locally.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Utils;

class RenameClickListener3 implements View.OnClickListener {
	
	final OutletActivity activity;
	
	private final EditText nameInput;
	private final TextView hintView;
	private final Door door;
    
	@Override
	public void onClick(View v) {
		String name = nameInput.getText().toString().trim();
		// The name is trimmed first, so an input of only spaces counts as empty and shows the
		// empty-name hint.
		if (name.length() == 0) {
			hintView.setText(activity.getString(R.string.null_name));
			hintView.setVisibility(View.VISIBLE);
			return;
		} else if (name.length() > 20) {
			hintView.setText(activity.getString(R.string.input_hint_was_surpass));
			hintView.setVisibility(View.VISIBLE);
			return;
		} else {
			Utils.hideSoftInput(activity, nameInput);
			activity.dismissDialog();
			// The controller gets the old name before setName overwrites it, so both names reach
			// the request.
			activity.controller.changePosName(door, door.getName(), name);
			door.setName(name);
			activity.doorAdapter.notifyDataSetChanged();
		}
	}

	RenameClickListener3(OutletActivity activity, EditText input, TextView textView, Door door) {
		this.activity = activity;
		this.nameInput = input;
		this.hintView = textView;
		this.door = door;
	}
}
