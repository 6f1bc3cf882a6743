/*
 * Confirm button for an input dialog that hides the soft keyboard for its EditText and then
 * dismisses the dialog, without reading or saving the entered text.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class ConfirmInputClickListener implements View.OnClickListener {
    final SceneSetActivity activity;
    private final EditText input;

    ConfirmInputClickListener(SceneSetActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(this.activity, this.input);
        this.activity.dismissDialog();
    }
}
