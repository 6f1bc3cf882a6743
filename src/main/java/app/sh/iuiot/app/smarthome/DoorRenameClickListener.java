/*
 * Confirm-button handler for the door rename dialog: it trims the typed name and shows an inline
 * message for an empty name or one over 20 characters. Otherwise it hides the keyboard, closes the
 * dialog, stores the name on the door and asks the activity to rename it.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Utils;

class DoorRenameClickListener implements View.OnClickListener {
    final SwitchActivity activity;

    private final Door door;
    private final EditText input;
    private final TextView messageView;

    DoorRenameClickListener(SwitchActivity activity, EditText input, TextView messageView,
            Door door) {
        this.activity = activity;
        this.input = input;
        this.messageView = messageView;
        this.door = door;
    }

    @Override
    public void onClick(View v) {
        String name = this.input.getText().toString().trim();
        // A name of only spaces is empty after trim and is rejected here; the dialog stays open so
        // the user can correct it.
        if (name.length() == 0) {
            this.messageView.setText(this.activity.getString(R.string.null_name));
            this.messageView.setVisibility(View.VISIBLE);
        } else if (name.length() > 20) {
            this.messageView.setText("您输入的字数已经超出上限（最多20个字符）");
            this.messageView.setVisibility(View.VISIBLE);
        } else {
            Utils.hideSoftInput(this.activity, this.input);
            activity.dismissDialog();
            // The name is set on the door first, so door.getName() in the next call already
            // returns the new name.
            door.setName(name);
            activity.renameDoor(this.door, this.door.getName(), name);
        }
    }
}
