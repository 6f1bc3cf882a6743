/*
 * Checks the name typed into the room dialog before saving: the trimmed text must be 1 to 20
 * characters, otherwise a hint is shown and the dialog stays open; a valid name is sent with the
 * current dialogMode and selectedIcon.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.utils.Utils;

class RoomNameSaveListener implements View.OnClickListener {
	final RoomActivity activity;
	private final TextView hint;
	private final Room room;

	RoomNameSaveListener(RoomActivity activity,
			TextView hint, Room room) {
		this.activity = activity;
		this.hint = hint;
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		String name = activity.nameInput.getText().toString().trim();
		if (name.length() == 0) {
			hint.setText(R.string.room_change_name_null);
			hint.setVisibility(View.VISIBLE);
		} else if (name.length() > 20) {
			// The name variable is reused to hold the too-long hint text; nothing is saved on this
			// branch.
			name = activity.getString(R.string.input_hint_was_surpass);
			hint.setText(name);
			hint.setVisibility(View.VISIBLE);
		} else {
			Utils.hideSoftInput(activity, activity.nameInput);
			activity.sendSaveRequest(room, activity.dialogMode,
					activity.selectedIcon, name);
			activity.dismissDialog();
		}
	}
}
