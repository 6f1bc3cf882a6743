/*
 * Handles the keep-alive dialog's cancel button by hiding the keyboard, anchored on the input
 * field, and closing the fragment's dialog, leaving keepAliveText unchanged.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class PppoeKeepAliveCancelListener implements View.OnClickListener {
    final PppoeKeepAliveDialogListener owner;
    private final EditText pwd;


    PppoeKeepAliveCancelListener(PppoeKeepAliveDialogListener owner, EditText pwd) {
        this.owner = owner;
        this.pwd = pwd;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(owner.fragment.getActivity(), pwd);
        owner.fragment.dismissDialog();
    }

}
