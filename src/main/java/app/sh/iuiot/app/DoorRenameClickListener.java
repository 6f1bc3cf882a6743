/*
 * Confirm action of a rename dialog for one door: it checks the trimmed name, then sends the
 * change and updates the list at once.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Utils;

class DoorRenameClickListener implements View.OnClickListener {
    private final EditText input;
    private final TextView hint;
    private final Door door;
    final DoorActivity activity;

    DoorRenameClickListener(DoorActivity activity, EditText input, TextView hint, Door door) {
        this.activity = activity;
        this.input = input;
        this.hint = hint;
        this.door = door;
    }

    @Override
    public void onClick(View v) {
        String name = this.input.getText().toString().trim();
        // Empty names and names over 20 characters show a hint and keep the dialog open; 20
        // characters pass, 21 do not.
        if (name.length() == 0) {
            this.hint.setText(this.activity.getString(R.string.null_name));
            this.hint.setVisibility(0);
        } else if (name.length() > 20) {
            this.hint.setText(this.activity.getString(R.string.input_hint_was_surpass));
            this.hint.setVisibility(0);
        } else {
            Utils.hideSoftInput(this.activity, this.input);
            this.activity.dismissDialog();
            // oldName is read before setName, so the presenter gets both the previous and the new
            // name; the local name and list change without waiting for any result.
            String oldName = this.door.getName();
            this.activity.presenter.changeDoorName(this.door, oldName, name);
            this.door.setName(name);
            this.activity.doorAdapter.notifyDataSetChanged();
        }

    }
}
