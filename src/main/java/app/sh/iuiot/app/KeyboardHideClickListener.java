/*
 * Hides the soft keyboard for nameInput and then closes the AirDetector dialog. Nothing typed in
 * the field is read or kept.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class KeyboardHideClickListener implements View.OnClickListener {
    final AirDetector owner;
    private final EditText nameInput;

    KeyboardHideClickListener(AirDetector owner, EditText nameInput) {
        this.owner = owner;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(owner, nameInput);
        owner.dismissDialog();
    }
}
