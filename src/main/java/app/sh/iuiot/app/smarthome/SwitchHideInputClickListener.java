/*
 * Cancel handler for the rename dialog: hides the soft keyboard from the given input first, then
 * dismisses the dialog, leaving the door untouched.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class SwitchHideInputClickListener implements View.OnClickListener {
    final SwitchActivity activity;

    private final EditText input;

    SwitchHideInputClickListener(SwitchActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(this.activity, this.input);
        activity.dismissDialog();
    }
}
