/*
 * Cancel action for an input dialog: hides the soft keyboard for the given input, then dismisses
 * DoorActivity's dialog, changing no door.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class DoorKeyboardClickListener implements View.OnClickListener {
    private final EditText input;
    final DoorActivity activity;

    DoorKeyboardClickListener(DoorActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(this.activity, this.input);
        this.activity.dismissDialog();
    }
}
