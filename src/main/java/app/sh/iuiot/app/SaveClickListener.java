/*
 * Hides the soft keyboard for the given input field, then dismisses the owner's dialog.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class SaveClickListener implements View.OnClickListener {
    final OutletDetails owner;
    private final EditText input;

    SaveClickListener(OutletDetails owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(owner, input);
        owner.dismissDialog();
    }
}
