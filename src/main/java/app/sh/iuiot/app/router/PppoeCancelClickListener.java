/*
 * Handles the cancel button of the two-field password dialog by hiding the keyboard, anchored on
 * the first field, and closing the fragment's dialog, leaving passwordText unchanged.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class PppoeCancelClickListener implements View.OnClickListener {
    final PppoeUsernameDialogListener owner;
    private final EditText pwd;

    PppoeCancelClickListener(PppoeUsernameDialogListener owner, EditText pwd) {
        this.owner = owner;
        this.pwd = pwd;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(owner.fragment.getActivity(), pwd);
        owner.fragment.dismissDialog();
    }
}
